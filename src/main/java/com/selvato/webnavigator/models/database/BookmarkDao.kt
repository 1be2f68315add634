/*
 * Declares the Room queries over the bookmark table, building them from the DBOpenHelper name
 * constants, so renaming a constant changes both the schema and every statement here. One-shot
 * reads and all writes are suspend functions for coroutines. The folder, search, history and visit
 * lists return LiveData, which Room re-runs when the table changes. Listings sort by type first,
 * so all type 0 rows come before type 1 rows.
 */
package com.selvato.webnavigator.models.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selvato.webnavigator.models.items.BookmarkItem

@Dao
interface BookmarkDao {
    /**
     * Returns the row id Room gets for the new row.
     */
    @Insert
    suspend fun insert(item: BookmarkItem): Long

    @Update
    suspend fun update(item: BookmarkItem)

    @Insert
    suspend fun insertAll(items: List<BookmarkItem>)

    @Update
    suspend fun updateMany(items: List<BookmarkItem>)

    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " ORDER BY type, sortKey, title" )
    suspend fun getAll(): List<BookmarkItem>

    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.PARENTID + " = :parentId ORDER BY type, sortKey ASC, title ASC" )
    suspend fun getSubItems(parentId: Long): List<BookmarkItem>

    /**
     * Gives the highest sortKey among one parent's children; for example, children with keys 1, 2
     * and 5 give 5.
     */
    @Query("SELECT max(" + DBOpenHelper.SORTKEY + ") FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.PARENTID + " = :parentId" )
    suspend fun getMaxSortNo(parentId: Long): Int

    /**
     * Rows whose id is in ignoreIds or whose lockedFlg is in lockedFlag are left out. A row whose
     * lockedFlg is NULL is also left out, since NOT(NULL IN (...)) is not true.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.PARENTID + " = :parentId" + " AND not(" + DBOpenHelper.ID + " in (:ignoreIds))" + " AND not(" + DBOpenHelper.LOCKEDFLG + " in (:lockedFlag))" + " ORDER BY type, sortKey, title" )
    fun getFolder(parentId: Long, ignoreIds: List<Long>, lockedFlag: List<Int>): LiveData<List<BookmarkItem>>

    /**
     * Rows whose lock flag is in lockedFlag never appear. searchText is the LIKE pattern that titles
     * and urls are matched against. Results list by type, then most recently accessed first, then
     * title and url.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE not(" + DBOpenHelper.LOCKEDFLG + " in (:lockedFlag)) AND ((" + DBOpenHelper.TYPE + " = 0 AND :searchFolder LIKE " + DBOpenHelper.TYPE + ")" + " OR (" + DBOpenHelper.TYPE + " = 0 AND " + DBOpenHelper.TITLE + " LIKE :searchText) " + " OR (" + DBOpenHelper.TYPE + " = 1 AND :searchLink LIKE " + DBOpenHelper.TYPE + ")" + " OR (" + DBOpenHelper.TYPE + " = 1 AND " + DBOpenHelper.TITLE + " LIKE :searchText) " + " OR (" + DBOpenHelper.TYPE + " = 1 AND :searchUrl LIKE " + DBOpenHelper.TYPE + ")" + " OR (" + DBOpenHelper.TYPE + " = 1 AND " + DBOpenHelper.URL + " LIKE :searchText)) " + " ORDER BY " + DBOpenHelper.TYPE + ", " + DBOpenHelper.ACCESSDATE + " DESC, " + DBOpenHelper.TITLE + ", " + DBOpenHelper.URL + "" )
    fun search(searchText: String, searchLink: Boolean, searchFolder: Boolean, searchUrl: Boolean, lockedFlag: List<Int>): LiveData<List<BookmarkItem>>

    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.ID + " =:id")
    suspend fun getBookmarkItem(id: Long): BookmarkItem

    /**
     * Matches parent, title and url exactly and returns a list, so every duplicate is seen.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.PARENTID + " =:parentId and " + DBOpenHelper.TITLE + " =:title and " + DBOpenHelper.URL + " =:url")
    suspend fun getSameItems(parentId: Long, title: String, url: String): List<BookmarkItem>

    /**
     * Finds type 1 rows with the same url, leaving out the row whose id is ignoreId so an item is
     * not counted as its own match.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.ID + " <>:ignoreId and " + DBOpenHelper.TYPE + " = 1 and " + DBOpenHelper.URL + " =:url")
    suspend fun getSameUrlItems(ignoreId: Long, url: String): List<BookmarkItem>

    /**
     * Returns type 1 rows that have been opened, newest accessDate first, at most getNum rows.
     * Because accessDate is TEXT, the order follows its string form.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE not(" + DBOpenHelper.LOCKEDFLG + " in (:lockedFlag))" + " AND " + DBOpenHelper.TYPE + "=1 and " + DBOpenHelper.ACCESSDATE + " is not null order by " + DBOpenHelper.ACCESSDATE + " desc limit " + ":getNum")
    fun getHistory(getNum: Int, lockedFlag: List<Int>) : LiveData<List<BookmarkItem>>

    /**
     * Removes only the listed ids; rows whose parentId names a removed row stay in place.
     */
    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.ID + " in (:id)")
    suspend fun delete(id: List<Long>)

    /**
     * Of the listed ids, only rows that have a url are removed.
     */
    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.ID + " in (:ids) and " + DBOpenHelper.URL + " is not null")
    suspend fun deleteHistory(ids: List<Long>)


    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.TYPE + " = 1 and " + DBOpenHelper.ACCESSDATE + " is not null")
    suspend fun deleteAllHistory()

    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST)
    suspend fun deleteAll()

    /**
     * Uses the same filter as getHistory but ranks by accessCnt, most opened first.
     */
    @Query("SELECT * FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE not(" + DBOpenHelper.LOCKEDFLG + " in (:lockedFlag))" + " AND " + DBOpenHelper.TYPE + "=1 and " + DBOpenHelper.ACCESSDATE + " is not null order by " + DBOpenHelper.ACCESSCNT + " desc limit " + ":getNum")
    fun getVisits(getNum: Int, lockedFlag: List<Int>) : LiveData<List<BookmarkItem>>

    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.ID + " in (:ids) and " + DBOpenHelper.ACCESSDATE + " is not null")
    suspend fun deleteVisits(ids: List<Long>)

    /**
     * Runs the same statement as deleteAllHistory, removing every type 1 row that has an
     * accessDate.
     */
    @Query("DELETE FROM " + DBOpenHelper.TBL_WEBLIST + " WHERE " + DBOpenHelper.TYPE + " = 1 and " + DBOpenHelper.ACCESSDATE + " is not null")
    suspend fun deleteAllVisits()
}
