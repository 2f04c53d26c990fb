#!/usr/bin/env bash
# Starts the app under Robolectric against the feed stand-in: ./start.sh [text to tap ...]
set -euo pipefail
cd "$(dirname "$0")"
port=${FEED_PORT:-8765}

mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt

# The feed stand-in, with the newest archive sample also standing for today's date.
rm -rf target/feed && cp -r stubs/feed target/feed
for dir in target/feed/api/archive/*/; do
  newest=$(ls "$dir" | sort -t. -k3,3 -k2,2 -k1,1 | tail -n 1)
  [ -e "$dir/$(date +%d.%m.%Y).json" ] || cp "$dir/$newest" "$dir/$(date +%d.%m.%Y).json"
done
python3 -m http.server "$port" --bind 127.0.0.1 --directory target/feed >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1

java -Dfeed.url="http://127.0.0.1:$port" -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  kz.ab.exchangerateuniversal.start.StartKt "$@"
