/*
 * Gives the bookmark screen its navigation actions. There is one local action to the help screen.
 * The other functions forward unchanged to NavigationDirections, with parentId defaulting to -1L
 * as on the backup screen.
 */
package com.selvato.webnavigator.views.screen.bookmark

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selvato.webnavigator.NavigationDirections
import com.selvato.webnavigator.R
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel

public class BookmarkFragmentDirections private constructor() {
  public companion object {
    /**
     * ActionOnlyNavDirections holds only the action id and no arguments.
     */
    public fun actionBookmarkFragmentToHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_bookmarkFragment_to_helpFragment)

    public fun actionGlobalBookmarkFragment(parentId: Long = -1L): NavDirections =
        NavigationDirections.actionGlobalBookmarkFragment(parentId)

    public fun actionGlobalRequestReviewDialog(): NavDirections =
        NavigationDirections.actionGlobalRequestReviewDialog()

    public fun actionGlobalSelectFolderFragment(
      parentId: Long = -1L,
      selectMode: SelectFolderViewModel.SelectMode,
      targetItems: BookmarkItem,
      currentFolder: BookmarkItem
    ): NavDirections = NavigationDirections.actionGlobalSelectFolderFragment(selectMode = selectMode,
        targetItems = targetItems, currentFolder = currentFolder, parentId = parentId)
  }
}
