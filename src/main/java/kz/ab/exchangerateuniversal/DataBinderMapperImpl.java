/*
 * Maps Android layout resource ids and view tags to binding classes for the data binding library.
 * The incoming layout resource id is first turned into a dense internal number (1 to 17) through a
 * lookup table, and a switch on that number picks the binding class. The picked class is built
 * only after the root view's tag matches that layout's expected tag string. Two other tables
 * answer the reverse questions: layout id for a tag string, and property name for a binding id.
 * Both tables are filled once, in static initializers.
 */
package kz.ab.exchangerateuniversal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kz.ab.exchangerateuniversal.databinding.FragmentAllcurrenciesItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentCryptoItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentExchangersItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentFavoriteGroupItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeCryptoItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeFavoritesBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeIbItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateGroupItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeRateItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeResourceItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentHomeStockItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentResourcesBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentResourcesItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentSettingsGroupItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.FragmentStockItemBindingImpl;
import kz.ab.exchangerateuniversal.databinding.ItemMainExchangerBindingImpl;

/**
 * Each of the 17 supported layouts has one constant, one entry in each lookup table and one switch
 * case; adding a layout means touching all of these places consistently.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because 0 is the value SparseIntArray.get returns for a missing
   * key, so 0 must stay free to mean "not handled here".
   */
  private static final int LAYOUT_FRAGMENTALLCURRENCIESITEM = 1;

  private static final int LAYOUT_FRAGMENTCRYPTOITEM = 2;

  private static final int LAYOUT_FRAGMENTEXCHANGERSITEM = 3;

  private static final int LAYOUT_FRAGMENTFAVORITEGROUPITEM = 4;

  private static final int LAYOUT_FRAGMENTHOME = 5;

  private static final int LAYOUT_FRAGMENTHOMECRYPTOITEM = 6;

  private static final int LAYOUT_FRAGMENTHOMEFAVORITES = 7;

  private static final int LAYOUT_FRAGMENTHOMEIBITEM = 8;

  private static final int LAYOUT_FRAGMENTHOMERATEGROUPITEM = 9;

  private static final int LAYOUT_FRAGMENTHOMERATEITEM = 10;

  private static final int LAYOUT_FRAGMENTHOMERESOURCEITEM = 11;

  private static final int LAYOUT_FRAGMENTHOMESTOCKITEM = 12;

  private static final int LAYOUT_FRAGMENTRESOURCES = 13;

  private static final int LAYOUT_FRAGMENTRESOURCESITEM = 14;

  private static final int LAYOUT_FRAGMENTSETTINGSGROUPITEM = 15;

  private static final int LAYOUT_FRAGMENTSTOCKITEM = 16;

  private static final int LAYOUT_ITEMMAINEXCHANGER = 17;

  /**
   * Keyed by R.layout resource id, valued by the internal LAYOUT_ constants; sized for exactly the
   * 17 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Runs once at class load, so the table is complete before any getDataBinder call reads it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_allcurrencies_item, LAYOUT_FRAGMENTALLCURRENCIESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_crypto_item, LAYOUT_FRAGMENTCRYPTOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exchangers_item, LAYOUT_FRAGMENTEXCHANGERSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_favorite_group_item, LAYOUT_FRAGMENTFAVORITEGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_crypto_item, LAYOUT_FRAGMENTHOMECRYPTOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_favorites, LAYOUT_FRAGMENTHOMEFAVORITES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_ib_item, LAYOUT_FRAGMENTHOMEIBITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_rate_group_item, LAYOUT_FRAGMENTHOMERATEGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_rate_item, LAYOUT_FRAGMENTHOMERATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_resource_item, LAYOUT_FRAGMENTHOMERESOURCEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_stock_item, LAYOUT_FRAGMENTHOMESTOCKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resources, LAYOUT_FRAGMENTRESOURCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resources_item, LAYOUT_FRAGMENTRESOURCESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_group_item, LAYOUT_FRAGMENTSETTINGSGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_stock_item, LAYOUT_FRAGMENTSTOCKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_main_exchanger, LAYOUT_ITEMMAINEXCHANGER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 here, which skips the whole block and ends in the null return
    // below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper knows, so unrelated views without tags are
      // never rejected.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a binding, so this fails
      // hard instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.fragment_home maps to 5, the case for LAYOUT_FRAGMENTHOME runs,
      // and a tag of "layout/fragment_home_0" yields a new FragmentHomeBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTALLCURRENCIESITEM: {
          // Only the "_0" form of each tag is accepted, so each layout has exactly one valid tag
          // here; the string literal comes first, so a non-String tag simply fails the check.
          if("layout/fragment_allcurrencies_item_0".equals(tag)) {
            return new FragmentAllcurrenciesItemBindingImpl(component, view);
          }
          // A tag that is present but different, for example "layout/fragment_home_1" for
          // fragment_home, ends here with the received tag in the message.
          throw new IllegalArgumentException("The tag for fragment_allcurrencies_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCRYPTOITEM: {
          if("layout/fragment_crypto_item_0".equals(tag)) {
            return new FragmentCryptoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_crypto_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXCHANGERSITEM: {
          if("layout/fragment_exchangers_item_0".equals(tag)) {
            return new FragmentExchangersItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exchangers_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITEGROUPITEM: {
          if("layout/fragment_favorite_group_item_0".equals(tag)) {
            return new FragmentFavoriteGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMECRYPTOITEM: {
          if("layout/fragment_home_crypto_item_0".equals(tag)) {
            return new FragmentHomeCryptoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_crypto_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEFAVORITES: {
          if("layout/fragment_home_favorites_0".equals(tag)) {
            return new FragmentHomeFavoritesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_favorites is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEIBITEM: {
          if("layout/fragment_home_ib_item_0".equals(tag)) {
            return new FragmentHomeIbItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_ib_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMERATEGROUPITEM: {
          if("layout/fragment_home_rate_group_item_0".equals(tag)) {
            return new FragmentHomeRateGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_rate_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMERATEITEM: {
          if("layout/fragment_home_rate_item_0".equals(tag)) {
            return new FragmentHomeRateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_rate_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMERESOURCEITEM: {
          if("layout/fragment_home_resource_item_0".equals(tag)) {
            return new FragmentHomeResourceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_resource_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMESTOCKITEM: {
          if("layout/fragment_home_stock_item_0".equals(tag)) {
            return new FragmentHomeStockItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_stock_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESOURCES: {
          if("layout/fragment_resources_0".equals(tag)) {
            return new FragmentResourcesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resources is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESOURCESITEM: {
          if("layout/fragment_resources_item_0".equals(tag)) {
            return new FragmentResourcesItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resources_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSGROUPITEM: {
          if("layout/fragment_settings_group_item_0".equals(tag)) {
            return new FragmentSettingsGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOCKITEM: {
          if("layout/fragment_stock_item_0".equals(tag)) {
            return new FragmentStockItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stock_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAINEXCHANGER: {
          if("layout/item_main_exchanger_0".equals(tag)) {
            return new ItemMainExchangerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_main_exchanger is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, because every case above either returns
    // or throws.
    return null;
  }

  /**
   * Variant for layouts whose root inflates into several views; the first view stands in for the
   * set when the tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is touched, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view variant: unknown ids give 0 and lead straight to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag check still throws for a known layout with an untagged first view, but no binding
      // is built in either outcome.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this method returns null for all 17 layouts as
    // well as for unknown ones.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers need only check for 0.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag; that null is turned into 0 below rather than
    // unboxed, which would throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding property id into its name; an id not in the table returns null from
   * SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists further mappers to consult alongside this one; the list is built anew on each call and
   * holds one entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the mapper from the library's baseAdapters package, so that mapper is consulted
    // alongside this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the property id to name table used by convertBrIdToString; it is loaded only when first
   * used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 maps to "_all" and id 1 to "rate"; these two are the only names this table can
      // return.
      sKeys.put(0, "_all");
      sKeys.put(1, "rate");
    }
  }

  /**
   * Holds the tag to layout id table for getLayoutId, kept apart from the forward table so each
   * can be loaded separately.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      // Each key here is the same string getDataBinder compares against for that layout, so the
      // two must stay identical or getLayoutId and getDataBinder will disagree.
      sKeys.put("layout/fragment_allcurrencies_item_0", R.layout.fragment_allcurrencies_item);
      sKeys.put("layout/fragment_crypto_item_0", R.layout.fragment_crypto_item);
      sKeys.put("layout/fragment_exchangers_item_0", R.layout.fragment_exchangers_item);
      sKeys.put("layout/fragment_favorite_group_item_0", R.layout.fragment_favorite_group_item);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_home_crypto_item_0", R.layout.fragment_home_crypto_item);
      sKeys.put("layout/fragment_home_favorites_0", R.layout.fragment_home_favorites);
      sKeys.put("layout/fragment_home_ib_item_0", R.layout.fragment_home_ib_item);
      sKeys.put("layout/fragment_home_rate_group_item_0", R.layout.fragment_home_rate_group_item);
      sKeys.put("layout/fragment_home_rate_item_0", R.layout.fragment_home_rate_item);
      sKeys.put("layout/fragment_home_resource_item_0", R.layout.fragment_home_resource_item);
      sKeys.put("layout/fragment_home_stock_item_0", R.layout.fragment_home_stock_item);
      sKeys.put("layout/fragment_resources_0", R.layout.fragment_resources);
      sKeys.put("layout/fragment_resources_item_0", R.layout.fragment_resources_item);
      sKeys.put("layout/fragment_settings_group_item_0", R.layout.fragment_settings_group_item);
      sKeys.put("layout/fragment_stock_item_0", R.layout.fragment_stock_item);
      sKeys.put("layout/item_main_exchanger_0", R.layout.item_main_exchanger);
    }
  }
}
