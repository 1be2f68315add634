/*
 * Loads every bookmark row through the DAO on the IO dispatcher and returns each one as a
 * string-keyed map. The fields are copied under the map keys, and iconColor, createDate and
 * updateDate are filled with the constants -1, 0 and 0.
 */
package com.selvato.webnavigator.models.manager

import android.app.Application

import com.selvato.webnavigator.models.database.MyAppDatabase
import com.selvato.webnavigator.models.database.NativeBookmarkDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NativeBookmarkManager(application: Application) {
	/**
	 * Taken once from the instance returned by MyAppDatabase.getInstance.
	 */
	private val bookmarkDao: NativeBookmarkDao =
		MyAppDatabase.getInstance(application.applicationContext).bookmarkDao()

	// ブックマークの取得
	suspend fun getAll(): List<HashMap<String, Any>> {
		// Switching to Dispatchers.IO lets callers use this from the main thread.
		return withContext(Dispatchers.IO) {
			val bookmarks = ArrayList<HashMap<String, Any>>()
			// An empty table yields an empty list, and the maps keep the DAO's order.
			bookmarkDao.getAll().forEach {
				bookmarks.add(
					hashMapOf(
						"id" to it.id,
						"parentId" to it.parentId,
						"title" to it.title,
						"url" to it.url,
						"iconColor" to -1,
						"createDate" to 0,
						"updateDate" to 0,
						"accessDate" to it.accessDate,
						"accessCount" to it.accessCount,
						"sortNo" to it.sortNo,
						"isLocked" to it.isLocked,
						"browser" to it.browserPkgName
					)
				)
			}
			return@withContext bookmarks
		}
	}

}
