/*
 * Carries the bookmark screen's one argument, parentId, to and from a Bundle. toBundle and
 * fromBundle use the same "parentId" key, so a round trip gives back the same value.
 */
package com.selvato.webnavigator.views.screen.bookmark

import android.os.Bundle
import androidx.navigation.NavArgs

data class BookmarkFragmentArgs(
  val parentId: Long = -1L,
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putLong("parentId", this@BookmarkFragmentArgs.parentId)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BookmarkFragmentArgs {
      bundle.classLoader = BookmarkFragmentArgs::class.java.classLoader
      val __parentId : Long
      // A missing key becomes -1L, the same as the constructor default. Bundle.getLong alone would
      // return 0 here.
      if (bundle.containsKey("parentId")) {
        __parentId = bundle.getLong("parentId")
      } else {
        __parentId = -1L
      }
      return BookmarkFragmentArgs(__parentId)
    }
  }
}
