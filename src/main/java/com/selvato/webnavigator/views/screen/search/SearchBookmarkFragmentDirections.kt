/*
 * Provides the search screen's navigation actions, each a global action forwarded unchanged to
 * NavigationDirections, which builds the returned NavDirections. The private constructor leaves
 * the companion functions as the only entry points.
 */
package com.selvato.webnavigator.views.screen.search

import androidx.navigation.NavDirections

import com.selvato.webnavigator.NavigationDirections
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel

class SearchBookmarkFragmentDirections private constructor() {
  companion object {
    fun actionGlobalBookmarkFragment(parentId: Long = -1): NavDirections = NavigationDirections.actionGlobalBookmarkFragment(parentId)

    fun actionGlobalRequestReviewDialog(): NavDirections = NavigationDirections.actionGlobalRequestReviewDialog()

    /**
     * selectMode, targetItems and currentFolder have no default, so callers must supply all three,
     * while parentId falls back to -1.
     */
    fun actionGlobalSelectFolderFragment(
      parentId: Long = -1,
      selectMode: SelectFolderViewModel.SelectMode,
      targetItems: BookmarkItem,
      currentFolder: BookmarkItem,
    ): NavDirections = NavigationDirections.actionGlobalSelectFolderFragment(parentId, selectMode, targetItems, currentFolder)
  }
}
