/*
 * Gives the folder-selection screen the same three global navigation actions as the search screen,
 * each forwarding its arguments unchanged to NavigationDirections and returning the NavDirections
 * it builds. The private constructor means the companion functions are the only way in.
 */
package com.selvato.webnavigator.views.screen.selectfolder

import androidx.navigation.NavDirections

import com.selvato.webnavigator.NavigationDirections
import com.selvato.webnavigator.models.items.BookmarkItem

class SelectFolderFragmentDirections private constructor() {
  companion object {
    fun actionGlobalBookmarkFragment(parentId: Long = -1): NavDirections = NavigationDirections.actionGlobalBookmarkFragment(parentId)

    fun actionGlobalRequestReviewDialog(): NavDirections = NavigationDirections.actionGlobalRequestReviewDialog()

    fun actionGlobalSelectFolderFragment(
      parentId: Long = -1,
      selectMode: SelectFolderViewModel.SelectMode,
      targetItems: BookmarkItem,
      currentFolder: BookmarkItem,
    ): NavDirections = NavigationDirections.actionGlobalSelectFolderFragment(parentId, selectMode, targetItems, currentFolder)
  }
}
