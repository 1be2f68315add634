/*
 * Builds the navigation requests for three app-wide actions, each pairing a fixed action id with
 * the arguments the destination receives. Callers use only the companion factories. The private
 * data classes hold the argument values and build a fresh Bundle from them each time arguments is
 * read. The select-folder request decides at run time whether each object argument is stored as
 * Parcelable or Serializable.
 */
package com.selvato.webnavigator

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel.SelectMode
import java.io.Serializable

/**
 * The private constructor leaves the companion factories as the only way in.
 */
class NavigationDirections private constructor() {
  companion object {
    fun actionGlobalBookmarkFragment(parentId: Long = -1): NavDirections =
        ActionGlobalBookmarkFragment(parentId)

    /**
     * Carries no arguments, so the review dialog gets an empty Bundle.
     */
    fun actionGlobalRequestReviewDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_requestReviewDialog)

    fun actionGlobalSelectFolderFragment(
      parentId: Long = -1,
      selectMode: SelectMode,
      targetItems: BookmarkItem,
      currentFolder: BookmarkItem
    ): NavDirections = ActionGlobalSelectFolderFragment(parentId, selectMode, targetItems,
        currentFolder)
  }

  /**
   * As a data class, two requests with the same parentId compare equal.
   */
  private data class ActionGlobalBookmarkFragment(
    val parentId: Long = -1
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_global_bookmarkFragment

    /**
     * Built anew on each read, with parentId stored under the key "parentId" and set to -1 when
     * the caller passed none.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("parentId", this.parentId)
        return result
      }
  }

  private data class ActionGlobalSelectFolderFragment(
    val parentId: Long = -1,
    val selectMode: SelectMode,
    val targetItems: BookmarkItem,
    val currentFolder: BookmarkItem
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_global_selectFolderFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("parentId", this.parentId)
        // The test is on the declared class, not the instance, so every call takes the same
        // branch. An enum takes the Serializable branch because Java enums are Serializable. A
        // type that is neither throws here, when the arguments are read, not when the request is
        // made.
        if (Parcelable::class.java.isAssignableFrom(SelectMode::class.java)) {
          result.putParcelable("selectMode", this.selectMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SelectMode::class.java)) {
          result.putSerializable("selectMode", this.selectMode as Serializable)
        } else {
          throw UnsupportedOperationException(SelectMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // targetItems and currentFolder share the BookmarkItem type, so this block and the next
        // always choose the same put method.
        if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          result.putParcelable("targetItems", this.targetItems as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          result.putSerializable("targetItems", this.targetItems as Serializable)
        } else {
          throw UnsupportedOperationException(BookmarkItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          result.putParcelable("currentFolder", this.currentFolder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          result.putSerializable("currentFolder", this.currentFolder as Serializable)
        } else {
          throw UnsupportedOperationException(BookmarkItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
      }
  }
}
