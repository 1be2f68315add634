/*
 * Creates and migrates the SQLite file that holds the bookmark table. A fresh install gets every
 * column from onCreate. An older file runs onUpgrade instead, where each step keyed on oldVersion
 * adds what later versions expect, all inside one transaction. The companion's names form the
 * schema that BookmarkDao's queries are built from.
 */
package com.selvato.webnavigator.models.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Raising DB_VERSION makes the framework call onUpgrade with the stored version on the next open.
 */
class DBOpenHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

  override fun onCreate(db: SQLiteDatabase) {
    var sql = "CREATE TABLE IF NOT EXISTS ${TBL_WEBLIST} ( "
    sql += "$ID INTEGER PRIMARY KEY AUTOINCREMENT, "
    sql += "$PARENTID INTEGER, "
    sql += "$ICON TEXT, "
    sql += "$TYPE INTEGER, "
    sql += "$TITLE TEXT, "
    sql += "$URL TEXT, "
    sql += "$ACCESSDATE TEXT, "
    sql += "$ACCESSCNT INTEGER, "
    sql += "$SORTKEY INTEGER, "
    sql += "$LOCKEDFLG INTEGER, "
    sql += "$BROWSER TEXT )"
    db.execSQL(sql)
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    db.beginTransaction()
    try {
      if (oldVersion < 2) {
        // アクセス回数を追加
        db.execSQL("ALTER TABLE $TBL_WEBLIST ADD COLUMN $ACCESSCNT INTEGER")
        // Existing rows start at 0 rather than NULL.
        db.execSQL("UPDATE $TBL_WEBLIST SET $ACCESSCNT = 0")
      }
      if (oldVersion < 3) {
        // ソートキーを追加
        db.execSQL("ALTER TABLE $TBL_WEBLIST ADD COLUMN $SORTKEY INTEGER")
      }
      if (oldVersion < 4) {
        // ソートキー更新
        var sql = "SELECT $PARENTID FROM $TBL_WEBLIST GROUP BY $PARENTID"
        // Visits each distinct parentId, then numbers that parent's children 1, 2, 3 and so on,
        // ordered by type and then title.
        var cur1 = db.rawQuery(sql, null)
        if (cur1.moveToFirst()) {
          do {
            val parentId = cur1.getLong(cur1.getColumnIndex(PARENTID)).toString()
            sql = "SELECT $ID FROM $TBL_WEBLIST WHERE $PARENTID=" + parentId +
              " ORDER BY $TYPE ASC, $TITLE ASC"
            var cur2 = db.rawQuery(sql, null)
            if (cur2.moveToFirst()) {
              // ソートキーを連番で採り番
              do {
                val itemId = cur2.getLong(cur2.getColumnIndex(ID)).toString()
                val whr = "$ID = ?"
                val wheres = arrayOf(itemId)
                val values = ContentValues()
                // The cursor position is 0-based, hence the +1. For example, type 0 "A" gets 1,
                // type 0 "B" gets 2 and type 1 "A" gets 3.
                values.put(SORTKEY, cur2.position + 1)
                db.update(TBL_WEBLIST, values, whr, wheres)
              } while (cur2.moveToNext())
            }
            cur2.close()
          } while (cur1.moveToNext())
        }
        cur1.close()
      }

      if (oldVersion < 5) {
        // ロックフラグを追加
        db.execSQL("ALTER TABLE $TBL_WEBLIST ADD COLUMN $LOCKEDFLG INTEGER")
        // Setting 0 keeps existing rows visible to the queries that filter with NOT(lockedFlg IN
        // (...)), which a NULL would fail.
        db.execSQL("UPDATE $TBL_WEBLIST SET $LOCKEDFLG = 0")
      }

      // There are no steps for versions 6 and 7, so those files go straight to this one.
      if (oldVersion < 8) {
        // ブラウザ指定項目を追加
        db.execSQL("ALTER TABLE $TBL_WEBLIST ADD COLUMN $BROWSER TEXT")
        db.execSQL("UPDATE $TBL_WEBLIST SET $BROWSER =''")
      }


      db.setTransactionSuccessful()
    } catch (e: Exception) {
      e.printStackTrace()
      // The steps are rolled back and the version stays, so the open fails with this cause.
      throw e
    } finally {
      db.endTransaction()
    }
  }

  companion object {
    const val DB_NAME = "workDB"
    private const val DB_VERSION = 8

    private const val STRING_ICON_FOLDER = "ICON_FOLDER"
    private const val STRING_ICON_LINK = "ICON_LINK"

    const val TBL_WEBLIST = "WebList"

    const val ID = "_id"
    const val PARENTID = "parentId"
    const val TITLE = "title"
    const val ICON = "icon"
    const val THUMBNAIL = "thumbnail"
    const val TYPE = "type"
    const val URL = "url"
    const val ACCESSDATE = "accessDate"
    const val ACCESSCNT = "accessCnt"
    const val SORTKEY = "sortKey"
    const val LOCKEDFLG = "lockedFlg"
    const val BROWSER = "browser"
  }
}
