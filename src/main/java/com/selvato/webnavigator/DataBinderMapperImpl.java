/*
 * Picks and builds the generated data binding class for an inflated layout. A static table turns
 * each of the thirteen R.layout ids into a local number from 1 to 13. getDataBinder switches on
 * that number, checks the root view's tag against the expected "layout/<name>_0" string, and
 * constructs the matching *BindingImpl. getLayoutId goes the other way, from a tag string to its
 * R.layout id, and convertBrIdToString turns a binding variable id into its name. The lookup
 * tables are filled once in static initializers.
 */
package com.selvato.webnavigator;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.databinding.AdViewListBindingImpl;
import com.selvato.webnavigator.databinding.AdviewGridBindingImpl;
import com.selvato.webnavigator.databinding.BookmarkFragmentBindingImpl;
import com.selvato.webnavigator.databinding.FolderFragmentBindingImpl;
import com.selvato.webnavigator.databinding.HistoryFragmentBindingImpl;
import com.selvato.webnavigator.databinding.ItemGridBindingImpl;
import com.selvato.webnavigator.databinding.ItemListBindingImpl;
import com.selvato.webnavigator.databinding.ItemSelectBrowserBindingImpl;
import com.selvato.webnavigator.databinding.ItemUnifiedAdGridBindingImpl;
import com.selvato.webnavigator.databinding.ItemUnifiedAdListBindingImpl;
import com.selvato.webnavigator.databinding.SearchBookmarkFragmentBindingImpl;
import com.selvato.webnavigator.databinding.SelectFolderFragmentBindingImpl;
import com.selvato.webnavigator.databinding.VisitsFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 is free
   * to mean "not one of this module's layouts".
   */
  private static final int LAYOUT_ADVIEWLIST = 1;

  private static final int LAYOUT_ADVIEWGRID = 2;

  private static final int LAYOUT_BOOKMARKFRAGMENT = 3;

  private static final int LAYOUT_FOLDERFRAGMENT = 4;

  private static final int LAYOUT_HISTORYFRAGMENT = 5;

  private static final int LAYOUT_ITEMGRID = 6;

  private static final int LAYOUT_ITEMLIST = 7;

  private static final int LAYOUT_ITEMSELECTBROWSER = 8;

  private static final int LAYOUT_ITEMUNIFIEDADGRID = 9;

  private static final int LAYOUT_ITEMUNIFIEDADLIST = 10;

  private static final int LAYOUT_SEARCHBOOKMARKFRAGMENT = 11;

  private static final int LAYOUT_SELECTFOLDERFRAGMENT = 12;

  private static final int LAYOUT_VISITSFRAGMENT = 13;

  /**
   * The capacity of 13 matches the number of layouts put in below. Keys are R.layout ids and
   * values are the LAYOUT_* numbers.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // A layout missing from this table makes getDataBinder return null for it, even if it has a
    // switch case and an entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ad_view_list, LAYOUT_ADVIEWLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adview_grid, LAYOUT_ADVIEWGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bookmark_fragment, LAYOUT_BOOKMARKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.folder_fragment, LAYOUT_FOLDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_fragment, LAYOUT_HISTORYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_grid, LAYOUT_ITEMGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list, LAYOUT_ITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_browser, LAYOUT_ITEMSELECTBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unified_ad_grid, LAYOUT_ITEMUNIFIEDADGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unified_ad_list, LAYOUT_ITEMUNIFIEDADLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_bookmark_fragment, LAYOUT_SEARCHBOOKMARKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_folder_fragment, LAYOUT_SELECTFOLDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.visits_fragment, LAYOUT_VISITSFRAGMENT);
  }

  /**
   * Returns a one-element list whose only dependency is the data binding library's base-adapters
   * mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null when layoutId is not in the lookup table. For a known layout, the root view's tag
   * must equal the expected string: a null tag throws RuntimeException, and any other tag throws
   * IllegalArgumentException naming the layout. For example, R.layout.item_grid maps to 6, so the
   * tag must be "layout/item_grid_0", and an ItemGridBindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero here means the id was not found, since every stored value is 1 or more.
    if(localizedLayoutId > 0) {
      // Only the root view's tag is checked, and the "_0" suffix is part of the string it must
      // match exactly.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADVIEWLIST: {
          if("layout/ad_view_list_0".equals(tag)) {
            return new AdViewListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_view_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADVIEWGRID: {
          if("layout/adview_grid_0".equals(tag)) {
            return new AdviewGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adview_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKMARKFRAGMENT: {
          if("layout/bookmark_fragment_0".equals(tag)) {
            return new BookmarkFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookmark_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLDERFRAGMENT: {
          if("layout/folder_fragment_0".equals(tag)) {
            return new FolderFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYFRAGMENT: {
          if("layout/history_fragment_0".equals(tag)) {
            return new HistoryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGRID: {
          if("layout/item_grid_0".equals(tag)) {
            return new ItemGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIST: {
          if("layout/item_list_0".equals(tag)) {
            return new ItemListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTBROWSER: {
          if("layout/item_select_browser_0".equals(tag)) {
            return new ItemSelectBrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_select_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNIFIEDADGRID: {
          if("layout/item_unified_ad_grid_0".equals(tag)) {
            return new ItemUnifiedAdGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unified_ad_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNIFIEDADLIST: {
          if("layout/item_unified_ad_list_0".equals(tag)) {
            return new ItemUnifiedAdListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unified_ad_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHBOOKMARKFRAGMENT: {
          if("layout/search_bookmark_fragment_0".equals(tag)) {
            return new SearchBookmarkFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_bookmark_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTFOLDERFRAGMENT: {
          if("layout/select_folder_fragment_0".equals(tag)) {
            return new SelectFolderFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_folder_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITSFRAGMENT: {
          if("layout/visits_fragment_0".equals(tag)) {
            return new VisitsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for visits_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * A null or empty array returns null. For a layout in the table, a null tag on the first view
   * throws. No case here builds a binding, so every other path also returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Looks the full tag string up in InnerLayoutIdLookup and returns its R.layout id, or 0 for a
   * null or unknown tag. For example, "layout/visits_fragment_0" gives R.layout.visits_fragment.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, and that null is turned into 0 rather than
    // unboxed, which would throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id, for example 3 gives "settings". Ids outside 0 to 4
   * give null, because SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * As a nested holder, this table is built only when convertBrIdToString first touches it, since
   * Java initializes a class on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bookmarkItem");
      sKeys.put(2, "browserItem");
      sKeys.put(3, "settings");
      sKeys.put(4, "viewModel");
    }
  }

  /**
   * Loaded on the first getLayoutId call. Its thirteen tag strings must be the same as those
   * tested in getDataBinder, or a tag that maps to a layout here would be rejected there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/ad_view_list_0", R.layout.ad_view_list);
      sKeys.put("layout/adview_grid_0", R.layout.adview_grid);
      sKeys.put("layout/bookmark_fragment_0", R.layout.bookmark_fragment);
      sKeys.put("layout/folder_fragment_0", R.layout.folder_fragment);
      sKeys.put("layout/history_fragment_0", R.layout.history_fragment);
      sKeys.put("layout/item_grid_0", R.layout.item_grid);
      sKeys.put("layout/item_list_0", R.layout.item_list);
      sKeys.put("layout/item_select_browser_0", R.layout.item_select_browser);
      sKeys.put("layout/item_unified_ad_grid_0", R.layout.item_unified_ad_grid);
      sKeys.put("layout/item_unified_ad_list_0", R.layout.item_unified_ad_list);
      sKeys.put("layout/search_bookmark_fragment_0", R.layout.search_bookmark_fragment);
      sKeys.put("layout/select_folder_fragment_0", R.layout.select_folder_fragment);
      sKeys.put("layout/visits_fragment_0", R.layout.visits_fragment);
    }
  }
}
