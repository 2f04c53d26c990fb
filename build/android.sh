#!/usr/bin/env bash
# Android build step for Maven: unpacks the AARs that target/aars.txt lists (their classes go to
# target/classes, so kotlinc, javac and the tests see them), compiles src/main/res with each AAR's
# res through Debian's aapt v1, writes R for the app and for every library package whose code
# reads its own R, and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target
aars=$out/aars
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

if [ ! -f "$aars/.done" ] || ! cmp -s "$out/aars.txt" "$aars/.done"; then
  rm -rf "$aars"
  mkdir -p "$aars"
  tr ':' '\n' < "$out/aars.txt" | while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$aars/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$out/classes" 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads ids declared inside values only as <item type="id">, wants @+id/ where a
      # library refers forward, and refuses a format on an android: attribute it re-declares.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  cp "$out/aars.txt" "$aars/.done"
fi

# Each library package whose classes read their own R gets one with the app's ids, cut down to
# the names in its R.txt.
packages=()
res_args=(-S src/main/res)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  path=${pkg//.//}/R\$
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -acF "$path" >/dev/null; then
    packages+=("$pkg=$dir/R.txt")
  fi
done

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages kz.ab.exchangerateuniversal

python3 - "$out/generated-sources/r" "${packages[@]}" <<'PY'
import os, re, sys
gen = sys.argv[1]
app = open(os.path.join(gen, 'kz/ab/exchangerateuniversal/R.java')).read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', app, re.S):
    for m in re.finditer(r'public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);', block.group(2), re.S):
        ids[(block.group(1), m.group(2))] = (m.group(1), ' '.join(m.group(3).split()))
for arg in sys.argv[2:]:
    pkg, rtxt = arg.split('=', 1)
    classes = {}
    for line in open(rtxt) if os.path.exists(rtxt) else []:
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in ids:
            classes.setdefault(parts[1], []).append(parts[2])
    body = ''.join('  public static final class %s {\n%s  }\n' % (c, ''.join(
        '    public static final %s %s = %s;\n' % (ids[(c, n)][0], n, ids[(c, n)][1]) for n in sorted(set(names))))
        for c, names in sorted(classes.items()))
    os.makedirs(os.path.join(gen, pkg.replace('.', '/')), exist_ok=True)
    open(os.path.join(gen, pkg.replace('.', '/'), 'R.java'), 'w').write(
        'package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))
PY

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=ab.exchangeratekg
EOF
