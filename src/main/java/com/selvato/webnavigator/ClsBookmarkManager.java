/*
 * Manages a bookmark tree kept in the SQLite table WebList, where each row is a folder or a link,
 * points at its folder through parentId, and is placed within that folder by sortKey. Most public
 * methods open their own database through ClsDBOpenHelper, do their work in one transaction, close
 * it and report failure as false. add and existInApp instead take an already open database, so
 * they can run inside a caller's transaction. Copying recurses through folders, deletion and
 * locking walk the id lists that ClsCmn.getHavingId returns, and deletion also removes PNG files
 * named after each id under the app's icon and thumb directories. The sort methods build one ORDER
 * BY query per folder and pass it to updateSortKey, which renumbers sortKey from 1; other methods
 * build launcher shortcuts, open links through ActLaunchBrowser and query the browser's bookmarks
 * provider.
 */
package com.selvato.webnavigator;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no database handle between calls; each method opens and closes what it needs, so calls on
 * one instance need no particular order.
 */
public class ClsBookmarkManager {

    /**
     * Column names and content URI of the browser bookmarks provider, used only by existInBrowser;
     * a row counts as a bookmark when the bookmark column equals 1.
     */
    public static final String BOOKMARKS_FLG = "bookmark";
    public static final String BOOKMARKS_TITLE = "title";
    public static final String BOOKMARKS_URL = "url";
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    /**
     * Used to open the database, read resources and the files directory, send broadcasts and start
     * activities.
     */
    private Context mContext = null;

    // コンストラクタ
    public ClsBookmarkManager(Context context) {
        // コンテキスト取得
        mContext = context;
    }

    // 指定されたIDおよびその子全てを指定された場所にコピーする
    private void copyItem(SQLiteDatabase sdb, long targId, long posId, int locked) {
        // Recursive: the row is inserted under posId first, and its new id becomes the parent for
        // the copies of its children.
        Cursor crs = null;
        ClsCmn cmn = new ClsCmn(mContext);
        // コピーするIDの情報を取得
        String title = cmn.getStrValById(sdb, targId, "title");
        String url = cmn.getStrValById(sdb, targId, "url");
        String pkgName = cmn.getStrValById(sdb, targId, "browser");
        int type = cmn.getIntValById(sdb, targId, "type");
        int curLocked = cmn.getIntValById(sdb, targId, "lockedFlg");
        // 同一IDで追加する
        long id = add(sdb, posId, title, url, pkgName, (locked == 1) ? 1 : curLocked);
        // フォルダの場合は配下にあるデータをコピーする
        if (type == ClsDBOpenHelper.TYPE_F) {
            // An exception while copying children goes on to copy(), which rolls the copy back.
            try {
                // Children are copied in their current sortKey order, and add appends each one at
                // the end of the new folder, so the copy keeps the source order.
                crs = sdb.rawQuery("SELECT _id" +
                                   " FROM WebList" +
                                   " WHERE parentId=" + targId +
                                   " ORDER BY sortKey ASC", null);
                int col = crs.getColumnIndex("_id");
                if (crs.moveToFirst()) {
                    do {
                        // 一つずつコピーする
                        copyItem(sdb, crs.getLong(col), id,
                                 cmn.getIntValById(sdb, id, "lockedFlg"));
                    } while(crs.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing unchecked makes the exception reach copy(), whose transaction then
                // ends without being marked successful.
                throw new RuntimeException(e);
            } finally {
                if (crs != null) crs.close();
            }
        }
    }

    // ショートカットアイコンを生成する
    private Bitmap createShortcutIcon(Bitmap icon) {
        // 大きさを調整
        int size = (int)(40 * mContext.getResources().getDisplayMetrics().density);
        // The icon is scaled to 40 density-independent pixels square; at density 2.0 that gives 80
        // by 80 pixels, with no filtering.
        return Bitmap.createScaledBitmap(icon, size, size, false);
    }

    // 現在指定されたIDの属するフォルダ内の最大ソートキーを取得する
    private int getMaxSortKey(SQLiteDatabase sdb, long parentId) {
        // An empty folder yields a single row holding NULL, which getInt reads as 0, so the first
        // item added there gets sortKey 1.
        Cursor crs = sdb.rawQuery("SELECT MAX(sortKey)" +
                                  " FROM WebList" +
                                  " WHERE parentId=" + parentId, null);
        int maxKey = 0;
        if (crs.moveToFirst()) maxKey = crs.getInt(0);
        crs.close();
        return maxKey;
    }

    // 現在時刻を文字列にして取得します
    private String getNowTime() {
        // 現在時刻を取得
        Calendar cal = Calendar.getInstance();
        // This fixed-width, zero-padded format sorts as text in time order, which sortByHistory
        // relies on when it orders by accessDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE);
        return format.format(cal.getTime());
    }

    // 指定された場所に項目を追加する
    public long add(SQLiteDatabase sdb, long parentId, String title, String url, String pkgName, int locked) {
        int type = ClsDBOpenHelper.TYPE_F;
        // An empty URL marks the row as a folder and any other URL as a link, so url must not be
        // null or equals throws.
        if (!url.equals("")) type = ClsDBOpenHelper.TYPE_L;
        // 追加する一番後ろのソートキーを取得
        int maxKey = getMaxSortKey(sdb, parentId);
        // 追加
        ContentValues values = new ContentValues();
        values.put("parentId", parentId); // 対象フォルダのID
        values.put("type", type); // 引数によるタイプ
        values.put("title", title); // 引数による登録名称
        values.put("url", url); // 引数によるURL
        // Icon, access date and count start empty or zero; openInBrowser fills in the access
        // fields later.
        values.put("icon", ""); // アイコンは生成しない
        values.put("accessDate", ""); // 登録段階ではアクセス履歴なし
        values.put("accessCnt", 0); // 登録段階ではアクセス履歴なし
        // Appends after the current last item, for example after sortKeys 1 to 4 the new row gets
        // 5.
        values.put("sortKey", maxKey + 1); // 追加されたものは末尾に
        values.put("lockedFlg", locked); // 引数による変更禁止フラグ
        values.put("browser", pkgName); // 引数によるパッケージ名
        return sdb.insert("WebList", null, values);
    }

    // 指定された場所に指定された項目をコピーする
    public boolean copy(ArrayList<Long> targIds, long posId, int locked) {
        // DBを開く
        boolean ret = true;
        // All selected items and their subtrees are copied in one transaction, so a failure on any
        // item leaves none of them copied.
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        SQLiteDatabase sdb = null;
        try {
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                for (int i = 0; i < targIds.size(); i++) {
                    // 一つずつコピーする
                    copyItem(sdb, targIds.get(i), posId, locked);
                }
                // Only reached when every copyItem call returned normally; otherwise
                // endTransaction rolls the whole batch back.
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定された場所に存在する全ての項目の情報のリストを取得する
    public ArrayList<ClsBookmarkItem> createBookmarkItems(String sql, String[] qs) {
        // ブックマークリストを作成しておく
        ArrayList<ClsBookmarkItem> items = new ArrayList<>();
        // DBを開く
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        Cursor crs = null;
        SQLiteDatabase sdb = null;
        try {
            sdb = hlpr.getReadableDatabase();
            // 指定した条件で指定した対象のテーブルを表示する
            crs = sdb.rawQuery(sql, qs);
            // 表示されたリストからアイコンとラベルの表示項目情報を作成する
            if (crs.moveToFirst()) {
                do {
                    ClsBookmarkItem item = new ClsBookmarkItem();
                    item.id = crs.getLong(crs.getColumnIndex("_id"));
                    item.parentId = crs.getLong(crs.getColumnIndex("parentId"));
                    // DBにサムネイル画像ファイル名の列がないので生成する
                    item.fileName = item.id + ".png";
                    item.type = crs.getInt(crs.getColumnIndex("type"));
                    item.title = crs.getString(crs.getColumnIndex("title"));
                    item.url = crs.getString(crs.getColumnIndex("url"));
                    item.lockedFlg = crs.getInt(crs.getColumnIndex("lockedFlg"));
                    item.browserPkgName = crs.getString(crs.getColumnIndex("browser"));
                    items.add(item);
                } while(crs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (crs != null) crs.close();
        if (sdb != null) sdb.close();
        return items;
    }

    // 指定されたIDのショートカットを生成する
    public void createShortcuts(ArrayList<Long> targIds) {
        // Each id is turned into a title, a scaled icon and a launch intent by getShortcutIntent
        // before it is handed to the launcher.
        ClsShortcutItem item;
        for (int i = 0; i < targIds.size(); i++) {
            item =  getShortcutIntent(targIds.get(i));
            // Android 8.0以降用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Pinned shortcuts need an intent with an action, so ACTION_MAIN is set here; the
                // id's string form becomes the shortcut id.
                item.intent.setAction(Intent.ACTION_MAIN);
                ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(mContext, targIds.get(i).toString())
                        .setShortLabel(item.title)
                        .setIcon(Icon.createWithBitmap(item.icon))
                        .setIntent(item.intent)
                        .build();
                // requestPinShortcut asks the launcher to pin the shortcut, and the loop ends
                // after this first request.
                shortcutManager.requestPinShortcut(shortcutInfo, null);
                break;
            } else {
                Intent intent = new Intent();
                // Older launchers take the shortcut as a broadcast carrying the target intent,
                // name and bitmap as extras.
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, item.intent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.title);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, item.icon);
                mContext.sendBroadcast(intent);
            }
        }
    }

    // 指定された全ての項目を削除する
    public boolean delete(ArrayList<Long> targIds) {
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        ClsCmn cmn = null;
        ArrayList<Long> ids = null;
        SQLiteDatabase sdb = null;
        String[] qs;
        boolean ret = true;
        String path;
        File file;
        try {
            // DBをトランザクションとして使用する
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                for (int i = 0; i < targIds.size(); i++) {
                    cmn = new ClsCmn(mContext);
                    // A fresh ClsCmn is built for each selected id.
                    ids = cmn.getHavingId(sdb, targIds.get(i));
                    for (int j = 0; j < ids.size(); j++) {
                        qs = new String[] { String.valueOf(ids.get(j)) };
                        // DB削除
                        sdb.delete("WebList", "_id = ?", qs);
                        // ファイルを削除($filesDir=/data/data/<パッケージ名>/files)
                        if (ret) {
                            path = mContext.getFilesDir().getPath() + "/icon/" + qs[0] + ".png";
                            file = new File(path);
                            if (file.exists()) ret = file.delete();
                        }
                        if (ret) {
                            path = mContext.getFilesDir().getPath() + "/thumb/" + qs[0] + ".png";
                            file = new File(path);
                            if (file.exists()) ret = file.delete();
                        }
                    }
                }
                // Without this call endTransaction rolls back, so a failed file deletion also
                // keeps every row.
                if (ret) sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // ブックマーク項目を全て削除する
    public boolean deleteAll() {
        // DBを開く
        boolean ret = true;
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        SQLiteDatabase sdb = null;
        try {
            // トランザクション開始
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                // DB削除
                sdb.execSQL("DELETE FROM WebList;");
                ClsCmn cmn = new ClsCmn(mContext);
                // ファイルを削除($filesDir=/data/data/<パッケージ名>/files)
                String path;
                File file;
                if (ret) {
                    path = mContext.getFilesDir().getPath() + "/icon";
                    file = new File(path);
                    if (file.exists()) ret = cmn.deleteFile(file);
                }
                if (ret) {
                    path = mContext.getFilesDir().getPath() + "/thumb";
                    file = new File(path);
                    if (file.exists()) ret = cmn.deleteFile(file);
                }
                if (ret) sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定されたIDのタイトルとURLと起動ブラウザを更新する
    public boolean edit(long targId, String title, String url, String pkgName) {
        // DBを開く
        ClsDBOpenHelper hlpr;
        SQLiteDatabase sdb = null;
        String[] qs;
        ContentValues values;
        boolean ret = true;
        hlpr = new ClsDBOpenHelper(mContext);
        try {
            // トランザクション開始
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                // IDで絞り込み
                qs = new String[] {String.valueOf(targId)};
                values = new ContentValues();
                // タイトルとURLと起動ブラウザを変更
                values.put("title", title);
                values.put("url", url);
                values.put("browser", pkgName);
                // update affects no rows when the id does not exist, and this still counts as
                // success.
                sdb.update("WebList", values,
                           "_id = ?", qs);
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定されたIDがDB内に存在するか判定する
    public boolean existId(long targId) {
        // DBを開く
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        Cursor crs = null;
        SQLiteDatabase sdb = null;
        int exist = 0;
        try {
            // この段階では読み込み専用
            sdb = hlpr.getReadableDatabase();
            // SQLを発行(対象IDがあるか)
            crs = sdb.rawQuery("SELECT COUNT(*) AS COUNT FROM WebList" +
                               " WHERE _id=" + targId, null);
            // COUNT(*) always returns one row, so moveToFirst succeeds whenever the query itself
            // runs.
            if (crs.moveToFirst()) exist = crs.getInt(crs.getColumnIndex("COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (crs != null) crs.close();
        if (sdb != null) sdb.close();
        return (exist > 0);
    }

    // 指定された場所にアプリ内に同じブックマークが存在するかを確認する
    public ArrayList<Long> existInApp(SQLiteDatabase sdb,
                                      long parentId, long targId,
                                      String title, String url) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor crs = null;
        String[] cols = { "_id" };
        String cond = "";
        int ctl = 0;
        // Four slots, one for each optional condition; ctl counts how many were used.
        String[] qs = new String[4];
        if (parentId >= 0) {
            cond += "parentId = ?";
            qs[ctl++] = String.valueOf(parentId);
        }
        if (targId >= 0) {
            if (!cond.equals("")) cond += " AND ";
            // Excludes the item itself, so an item being edited is not reported as its own
            // duplicate.
            cond += "_id <> ?";
            qs[ctl++] = String.valueOf(targId);
        }
        if (title != null) {
            if (!cond.equals("")) cond += " AND ";
            cond += "title = ?";
            qs[ctl++] = title;
        }
        if (url != null) {
            if (!cond.equals("")) cond += " AND ";
            cond += "url = ?";
            qs[ctl++] = url;
        }
        // Only the used slots are passed, so the number of arguments matches the number of
        // placeholders.
        String[] selectionArgs = new String[ctl];
        for (int i = 0; i < ctl; i++) selectionArgs[i] = qs[i];
        // With every condition dropped, cond is empty and the query matches every row in WebList.
        // The caller's sdb is left open.
        crs = sdb.query("WebList", cols, cond, selectionArgs, null, null, null);
        if (crs.moveToFirst()) {
            do {
                ids.add(crs.getLong(crs.getColumnIndex("_id")));
            } while(crs.moveToNext());
        }
        crs.close();
        return ids;
    }

    // 指定されたブックマークがブラウザ内に存在するかを確認する
    public boolean existInBrowser(String title, String url) {

        String[] columns = new String[]{BOOKMARKS_TITLE};
        String criteria = BOOKMARKS_TITLE + " = ? AND " + BOOKMARKS_URL + " = ? AND " + BOOKMARKS_FLG + " = 1";
        String[] selectionArgs = new String[]{title, url};
        Cursor crs = mContext.getContentResolver().query(BOOKMARKS_URI, columns, criteria, selectionArgs, null);
        // Without the browser's bookmarks provider the query gives null.
        if (crs == null) return false;
        // Only the number of matching rows matters; the title column is requested but never read.
        boolean ret = crs.getCount() > 0;
        crs.close();
        return ret;
    }

    // アイコンを設定します
    public ClsShortcutItem getShortcutIntent(long targId) {
        Intent intent = null;
        ClsShortcutItem item = new ClsShortcutItem();
        // タイプによる処理の変更
        ClsCmn cmn = new ClsCmn(mContext);
        int type = cmn.getIntValById(targId, "type");
        // 名前とアイコンを設定
        item.title = cmn.getStrValById(targId, "title");
        // ファイル名を生成($filesDir=/data/data/<パッケージ名>/files)
        String path = targId + ".png";
        path = mContext.getFilesDir().getPath() + "/icon/" + path;
        File file = new File(path);
        Bitmap icon = null;
        // A saved icon/<id>.png is preferred; without one, links get the globe drawable and
        // anything else the categories drawable.
        if (file.exists()) {
            // ファイルが存在する場合は読み込む
            icon = BitmapFactory.decodeFile(path);
        } else if (type == ClsDBOpenHelper.TYPE_L) {
            // URLエントリの場合
            icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_globe);

        } else {
            // フォルダの場合
            icon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_categories);
        }
        // デフォルトアイコン生成
        item.icon = createShortcutIcon(icon);
        // 起動するIntentを生成する
        if (type == ClsDBOpenHelper.TYPE_L) {
            // A link shortcut opens ActLaunchBrowser with the row id as the long extra targIds,
            // the same extra openInBrowser uses.
            intent = new Intent();
            intent.setClass(mContext, ActLaunchBrowser.class);
            intent.putExtra("targIds", targId);
        } else {
            // A folder shortcut opens ActMain on that folder; the forcedisp extra is set to true.
            intent = new Intent(mContext, ActMain.class);
            intent.putExtra("parentId", targId);
            intent.putExtra("forcedisp", true);
        }
        item.intent = intent;
        return item;
    }

    // 項目が移動不可項目を含んでいるかチェックします
    public boolean includeLockedItem(ArrayList<Long> targIds) {
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        SQLiteDatabase sdb = null;
        // If opening the database or reading fails, ret keeps this initial true, so the selection
        // is then reported as locked.
        boolean ret = true;
        try {
            sdb = hlpr.getReadableDatabase();
            ArrayList<Long> ids;
            ClsCmn cmn;
            boolean locked = false;
            for (int i = 0; i < targIds.size(); i++) {
                cmn = new ClsCmn(mContext);
                ids = cmn.getHavingId(sdb, targIds.get(i));
                for (int j = 0; j < ids.size(); j++) {
                    // Each flag is read through the same read-only sdb, one query per row.
                    if (cmn.getIntValById(sdb, ids.get(j), "lockedFlg") ==1) {
                        // ロックされている
                        locked = true;
                        break;
                    }
                }
                if (locked) {
                    break;
                }
            }
            ret = locked;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定されたIDの項目の移動禁止フラグを変更する
    public boolean lockItems(ArrayList<Long> targIds, int lock) {
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        SQLiteDatabase sdb = null;
        boolean ret = true;
        try {
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                ClsCmn cmn;
                ArrayList<Long> ids;
                // One argument array is reused, since only its single element changes per row.
                String[] qs = new String[1];
                for (int i = 0; i < targIds.size(); i++) {
                    cmn = new ClsCmn(mContext);
                    ids = cmn.getHavingId(sdb, targIds.get(i));
                    for (int j = 0; j < ids.size(); j++) {
                        qs[0] = ids.get(j).toString();
                        ContentValues values = new ContentValues();
                        values.put("lockedFlg", lock);
                        sdb.update("WebList", values,
                                "_id = ?", qs);
                    }
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定されたIDの項目を指定された場所に移動する
    public boolean move(ArrayList<Long> targIds, long posId, int locked) {
        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        SQLiteDatabase sdb = null;
        boolean ret = true;
        try {
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                // 追加する一番後ろのソートキーを取得
                int maxKey = getMaxSortKey(sdb, posId);
                for (int i = 0; i < targIds.size(); i++) {
                    String[] qs = new String[] { String.valueOf(targIds.get(i)) };
                    ContentValues values = new ContentValues();
                    values.put("parentId", posId);
                    // The source folder is not renumbered, so its sortKeys may be left with a gap
                    // until resetSortKey is called for it.
                    values.put("sortKey", ++maxKey);
                    sdb.update("WebList", values,
                               "_id = ?", qs);
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        // Locking runs only after the move has committed and its database is closed, in a separate
        // transaction through lockItems, so a failed lock leaves the items moved but unlocked and
        // returns false.
        if (ret && locked == 1) {
            // 移動できた場合ですでにロックされていれば重ねてロックをする。
            ClsBookmarkManager mng = new ClsBookmarkManager(mContext);
            ret = mng.lockItems(targIds, 1);
        }
        return ret;
    }

    // ブックマークをブラウザで開く
    public boolean openInBrowser(ClsBookmarkItem item, boolean newTask) {

        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        String[] qs = new String[] { String.valueOf(item.id) };
        SQLiteDatabase sdb = null;
        boolean ret = true;
        try {
            // トランザクション開始
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                int cnt = 0;
                ClsCmn cmn = new ClsCmn(mContext);
                // The count is read and written back in one transaction, so the update adds
                // exactly 1, for example 4 becomes 5.
                cnt = cmn.getIntValById(sdb, item.id, "accessCnt");
                ContentValues values = new ContentValues();
                values.put("accessDate", getNowTime());
                values.put("accessCnt", ++cnt);
                sdb.update("WebList", values,
                        "_id = ?", qs);
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();

        Intent intent = new Intent(mContext, ActLaunchBrowser.class);
        // NEW_TASK with CLEAR_TASK starts the activity in a fresh task, which a caller outside an
        // activity context needs.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("targIds", item.id);
        mContext.startActivity(intent);
        return ret;
    }

    // 指定されたIDのソートを更新しなおす
    public boolean resetSortKey(long posId) {
        // SQLを発行(対象フォルダ内でソート)
        return updateSortKey("SELECT _id" +
                               " FROM WebList" +
                               " WHERE parentId=" + posId +
                               " ORDER BY sortKey ASC");
    }

    // 起動ブラウザを変更する
    public boolean setLaunchBrowser(long targId, String pkgName) {

        ClsDBOpenHelper hlpr = new ClsDBOpenHelper(mContext);
        String[] qs;
        SQLiteDatabase sdb = null;
        boolean ret = true;
        try {
            // トランザクション開始
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                qs = new String[] { String.valueOf(targId) };
                ContentValues values = new ContentValues();
                values.put("browser", pkgName);
                sdb.update("WebList", values,
                        "_id = ?", qs);
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        if (sdb != null) sdb.close();
        return ret;
    }

    // 指定されたIDの項目を配下を含めて作成順に並べ替えする
    public boolean sortByCreation(long targId, String order, boolean top, boolean deep) {
        ArrayList<Long> ids;
        if (deep) {
            // 配下を含む
            ClsCmn cmn = new ClsCmn(mContext);
            ids = cmn.getHavingId(targId);
        } else {
            // 選択したもののみ
            ids = new ArrayList<>();
            ids.add(targId);
        }
        boolean ret = true;
        for (int i = 0; i < ids.size(); i++) {
            String sql = "SELECT _id FROM WebList";
            // SQLを発行(対象フォルダ内でソート)
            sql += " WHERE parentId=" + ids.get(i);
            sql += " ORDER BY ";
            // With top set, rows are grouped by their numeric type value before the chosen key, so
            // folders and links stay apart.
            if (top) sql += "type ASC, ";
            // Autoincremented ids rise as rows are added, so ordering by _id follows creation
            // order.
            sql += "_id " + order;
            // Each folder is renumbered in its own transaction; a failure stops the loop, and
            // folders already renumbered stay sorted.
            ret = updateSortKey(sql);
            if (!ret) break;
        }
        return ret;
    }

    // 指定されたIDの項目を配下を含めてアクセス履歴順に並べ替えする
    public boolean sortByHistory(long targId, String order, boolean top, boolean deep) {
        ArrayList<Long> ids;
        if (deep) {
            // 配下を含む
            ClsCmn cmn = new ClsCmn(mContext);
            ids = cmn.getHavingId(targId);
        } else {
            // 選択したもののみ
            ids = new ArrayList<>();
            ids.add(targId);
        }
        boolean ret = true;
        for (int i = 0; i < ids.size(); i++) {
            String sql = "SELECT _id FROM WebList";
            // SQLを発行(対象フォルダ内でソート)
            sql += " WHERE parentId=" + ids.get(i);
            sql += " ORDER BY ";
            if (top) sql += "type ASC, ";
            // accessDate is text in yyyy/MM/dd HH:mm:ss form, so text order is time order;
            // never-opened items hold an empty string and sort first with ASC.
            sql += "accessDate " + order;
            ret = updateSortKey(sql);
            if (!ret) break;
        }
        return ret;
    }

    // 指定されたIDの項目を配下を含めてタイトル順に並べ替えする
    public boolean sortByTitle(long targId, String order, boolean force, boolean top, boolean deep) {
        ArrayList<Long> ids;
        if (deep) {
            // 配下を含む
            ClsCmn cmn = new ClsCmn(mContext);
            ids = cmn.getHavingId(targId);
        } else {
            // 選択したもののみ
            ids = new ArrayList<>();
            ids.add(targId);
        }
        boolean ret = true;
        for (int i = 0; i < ids.size(); i++) {
            String sql = "SELECT _id FROM WebList";
            // SQLを発行(対象フォルダ内でソート)
            sql += " WHERE parentId=" + ids.get(i);
            sql += " ORDER BY ";
            if (top) sql += "type ASC, ";
            // 強制的に大文字小文字を無視してソートしたい場合
            sql += "title";
            // Without nocase the comparison is binary, so "Banana" sorts before "apple" since B is
            // 66 and a is 97; with nocase "apple" comes first.
            if (force) sql += " COLLATE nocase";
            sql += " " + order;
            ret = updateSortKey(sql);
            if (!ret) break;
        }
        return ret;
    }

    // 指定されたIDの項目を配下を含めてURL順に並べ替えする
    public boolean sortByUrl(long targId, String order, boolean top, boolean deep) {
        ArrayList<Long> ids;
        if (deep) {
            // 配下を含む
            ClsCmn cmn = new ClsCmn(mContext);
            ids = cmn.getHavingId(targId);
        } else {
            // 選択したもののみ
            ids = new ArrayList<>();
            ids.add(targId);
        }
        boolean ret = true;
        for (int i = 0; i < ids.size(); i++) {
            String sql = "SELECT _id FROM WebList";
            // SQLを発行(対象フォルダ内でソート)
            sql += " WHERE parentId=" + ids.get(i);
            sql += " ORDER BY ";
            if (top) sql += "type ASC, ";
            sql += "url " + order;
            ret = updateSortKey(sql);
            if (!ret) break;
        }
        return ret;
    }

    // 指定されたIDの項目を配下を含めてアクセス回数順に並べ替えする
    public boolean sortByVisits(long targId, String order, boolean top, boolean deep) {
        ArrayList<Long> ids;
        if (deep) {
            // 配下を含む
            ClsCmn cmn = new ClsCmn(mContext);
            ids = cmn.getHavingId(targId);
        } else {
            // 選択したもののみ
            ids = new ArrayList<>();
            ids.add(targId);
        }
        boolean ret = true;
        for (int i = 0; i < ids.size(); i++) {
            String sql = "SELECT _id FROM WebList";
            // SQLを発行(対象フォルダ内でソート)
            sql += " WHERE parentId=" + ids.get(i);
            sql += " ORDER BY ";
            if (top) sql += "type ASC, ";
            sql += "accessCnt " + order;
            ret = updateSortKey(sql);
            if (!ret) break;
        }
        return ret;
    }

    // SQLで指定された順番で並び替えを行う
    public boolean updateSortKey(String sql) {
        ClsDBOpenHelper hlpr;
        SQLiteDatabase sdb = null;
        Cursor crs = null;
        String[] qs;
        boolean ret = true;
        hlpr = new ClsDBOpenHelper(mContext);
        try {
            // トランザクション開始
            sdb = hlpr.getWritableDatabase();
            sdb.beginTransaction();
            try {
                // The cursor reads the same table it updates; only sortKey changes, so the ORDER
                // BY columns of the sorts other than the one used by resetSortKey are unaffected.
                crs = sdb.rawQuery(sql, null);
                int key = 0;
                if (crs.moveToFirst()) {
                    do {
                        qs = new String[] {
                                String.valueOf(crs.getLong(
                                        crs.getColumnIndex("_id")))
                        };
                        ContentValues values = new ContentValues();
                        // Pre-increment makes numbering start at 1, matching getMaxSortKey's use
                        // of 0 for an empty folder.
                        values.put("sortKey", ++key);
                        sdb.update("WebList", values,
                                "_id = ?", qs);
                    } while(crs.moveToNext());
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                sdb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        // The cursor is closed only after the transaction ends, including when the query or an
        // update threw.
        if (crs != null) crs.close();
        if (sdb != null) sdb.close();
        return ret;
    }
}
