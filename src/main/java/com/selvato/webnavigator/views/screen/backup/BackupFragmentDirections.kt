/*
 * Gives the backup screen its navigation actions. Each function forwards to NavigationDirections
 * with the same arguments, so the destinations and argument packing come from there. When a caller
 * leaves out parentId, -1L is passed on.
 */
package com.selvato.webnavigator.views.screen.backup

import androidx.navigation.NavDirections
import com.selvato.webnavigator.NavigationDirections
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel

public class BackupFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalBookmarkFragment(parentId: Long = -1L): NavDirections =
        NavigationDirections.actionGlobalBookmarkFragment(parentId)

    public fun actionGlobalRequestReviewDialog(): NavDirections =
        NavigationDirections.actionGlobalRequestReviewDialog()

    /**
     * parentId has a default but comes before required parameters, so callers must use named
     * arguments to leave it out. The arguments are passed by name, so their order differs from the
     * NavigationDirections call.
     */
    public fun actionGlobalSelectFolderFragment(
      parentId: Long = -1L,
      selectMode: SelectFolderViewModel.SelectMode,
      targetItems: BookmarkItem,
      currentFolder: BookmarkItem
    ): NavDirections = NavigationDirections.actionGlobalSelectFolderFragment(selectMode = selectMode,
        targetItems = targetItems, currentFolder = currentFolder, parentId = parentId)
  }
}
