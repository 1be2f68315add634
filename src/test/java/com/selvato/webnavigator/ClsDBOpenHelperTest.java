/*
 * Builds a version-1 WebList database by hand at the path ClsDBOpenHelper opens. The helper then
 * opens it, and the test checks the stored version and every column of every row. The raw database
 * must be closed with version 1 before the helper opens it, so that the helper upgrades the file
 * instead of creating it.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClsDBOpenHelperTest {

    /** A version-1 database opens as version 8 with its rows kept and every later column filled. */
    @Test
    public void upgradesVersion1DatabaseKeepingRows() {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath(ClsDBOpenHelper.DB_NAME);
        // In a fresh test environment the databases directory may not exist yet, and SQLite cannot
        // create a file in a missing directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE WebList (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentId INTEGER,"
                + " icon TEXT, thumbnail TEXT, type INTEGER, title TEXT, url TEXT, accessDate TEXT)");
        old.execSQL("INSERT INTO WebList VALUES (1, 0, 'ICON_LINK', '', 1, 'zeta', 'http://z.example/', '')");
        old.execSQL("INSERT INTO WebList VALUES (2, 0, '', '', 0, 'news', '', '')");
        old.execSQL("INSERT INTO WebList VALUES (3, 2, '/data/data/com.selvato.webnavigator/icon/3.png',"
                + " '/data/data/com.selvato.webnavigator/thumb/3.png', 1, 'alpha', 'http://a.example/', '2014/01/02 03:04:05')");
        // This version is what the helper compares with its own, so the upgrade starts from 1.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new ClsDBOpenHelper(ctx).getReadableDatabase();
        assertEquals(8, db.getVersion());
        Cursor c = db.rawQuery("SELECT _id, title, accessCnt, sortKey, lockedFlg, browser, icon, accessDate"
                + " FROM WebList ORDER BY _id", null);
        assertEquals(3, c.getCount());
        // Fields are _id|title|accessCnt|sortKey|lockedFlg|browser|icon|accessDate. Both
        // 'ICON_LINK' and '' become NON, and the icon path is cut to its file name. In root the
        // folder news takes sortKey 1 and zeta takes 2. The stored date is kept.
        String[] expected = {
                "1|zeta|0|2|0||NON|",          // the folder sorts before the link in root
                "2|news|0|1|0||NON|",
                "3|alpha|0|1|0||3.png|2014/01/02 03:04:05" };
        for (String row : expected) {
            c.moveToNext();
            StringBuilder got = new StringBuilder();
            // A NULL column would append as "null", so the empty browser fields prove the upgrade
            // stores empty text rather than NULL.
            for (int i = 0; i < c.getColumnCount(); i++) got.append(i == 0 ? "" : "|").append(c.getString(i));
            assertEquals(row, got.toString());
        }
        c.close();
        db.close();
    }
}
