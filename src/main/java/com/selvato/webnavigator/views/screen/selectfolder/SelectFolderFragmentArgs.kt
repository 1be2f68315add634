/*
 * Holds the four arguments of the folder-selection screen and converts them to and from an Android
 * Bundle under the keys parentId, selectMode, targetItems and currentFolder. toBundle picks
 * putParcelable or putSerializable by checking at run time which interface each declared type
 * implements, and fromBundle reads the same keys back into a new instance. Only parentId has a
 * default, -1, used when its key is absent; the other three are required, so fromBundle throws if
 * any is missing or null.
 */
package com.selvato.webnavigator.views.screen.selectfolder

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.selvato.webnavigator.models.items.BookmarkItem

import java.io.Serializable

import kotlin.jvm.JvmStatic

data class SelectFolderFragmentArgs(
  val parentId: Long = -1,
  val selectMode: SelectFolderViewModel.SelectMode,
  val targetItems: BookmarkItem,
  val currentFolder: BookmarkItem,
) : NavArgs {
  /**
   * Inside apply the Bundle is the receiver, so the properties are read through the labelled this
   * to refer to this instance.
   */
  fun toBundle(): Bundle = Bundle().apply {
    putLong("parentId", this@SelectFolderFragmentArgs.parentId)
    // Parcelable is checked before Serializable, so a type implementing both is stored as
    // Parcelable; an enum type, always Serializable in Kotlin, takes the second branch.
    if (Parcelable::class.java.isAssignableFrom(SelectFolderViewModel.SelectMode::class.java)) {
      putParcelable("selectMode", this@SelectFolderFragmentArgs.selectMode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SelectFolderViewModel.SelectMode::class.java)) {
      putSerializable("selectMode", this@SelectFolderFragmentArgs.selectMode as Serializable)
    } else {
      throw UnsupportedOperationException(SelectFolderViewModel.SelectMode::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
      putParcelable("targetItems", this@SelectFolderFragmentArgs.targetItems as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
      putSerializable("targetItems", this@SelectFolderFragmentArgs.targetItems as Serializable)
    } else {
      throw UnsupportedOperationException(BookmarkItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // currentFolder has the same type as targetItems, so it always takes the same branch.
    if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
      putParcelable("currentFolder", this@SelectFolderFragmentArgs.currentFolder as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
      putSerializable("currentFolder", this@SelectFolderFragmentArgs.currentFolder as Serializable)
    } else {
      throw UnsupportedOperationException(BookmarkItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SelectFolderFragmentArgs {
      // Using this class's loader lets the Bundle unparcel app-defined Parcelable types such as
      // BookmarkItem when the values are read below.
      bundle.classLoader = SelectFolderFragmentArgs::class.java.classLoader
      val __parentId : Long
      // A missing parentId falls back to -1, the same default the constructor uses.
      if (bundle.containsKey("parentId")) {
        __parentId = bundle.getLong("parentId")
      } else {
        __parentId = -1
      }
      val __selectMode : SelectFolderViewModel.SelectMode?
      if (bundle.containsKey("selectMode")) {
        if (Parcelable::class.java.isAssignableFrom(SelectFolderViewModel.SelectMode::class.java) ||
            Serializable::class.java.isAssignableFrom(SelectFolderViewModel.SelectMode::class.java)) {
          // The nullable cast lets a stored null through to the check below, which turns it into
          // IllegalArgumentException; a stored value of another type fails the cast with
          // ClassCastException.
          __selectMode = bundle.get("selectMode") as SelectFolderViewModel.SelectMode?
        } else {
          throw UnsupportedOperationException(SelectFolderViewModel.SelectMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__selectMode == null) {
          throw IllegalArgumentException("Argument \"selectMode\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing required key fails immediately instead of yielding a partly built instance.
        throw IllegalArgumentException("Required argument \"selectMode\" is missing and does not have an android:defaultValue")
      }
      // targetItems and currentFolder go through the same presence and non-null checks as
      // selectMode.
      val __targetItems : BookmarkItem?
      if (bundle.containsKey("targetItems")) {
        if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java) ||
            Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          __targetItems = bundle.get("targetItems") as BookmarkItem?
        } else {
          throw UnsupportedOperationException(BookmarkItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__targetItems == null) {
          throw IllegalArgumentException("Argument \"targetItems\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"targetItems\" is missing and does not have an android:defaultValue")
      }
      val __currentFolder : BookmarkItem?
      if (bundle.containsKey("currentFolder")) {
        if (Parcelable::class.java.isAssignableFrom(BookmarkItem::class.java) ||
            Serializable::class.java.isAssignableFrom(BookmarkItem::class.java)) {
          __currentFolder = bundle.get("currentFolder") as BookmarkItem?
        } else {
          throw UnsupportedOperationException(BookmarkItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__currentFolder == null) {
          throw IllegalArgumentException("Argument \"currentFolder\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"currentFolder\" is missing and does not have an android:defaultValue")
      }
      // Every value reaching here has passed its null check, so smart casts let the nullable
      // locals fill the non-null constructor parameters.
      return SelectFolderFragmentArgs(__parentId, __selectMode, __targetItems, __currentFolder)
    }
  }
}
