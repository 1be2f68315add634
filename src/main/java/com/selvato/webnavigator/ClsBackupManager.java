/*
 * Copies the app's database file to a timestamped file in a backup folder, and copies such a file
 * back over the database. backup returns a message holding the new file path, or an empty string
 * on any failure. restore returns 0 on success, -1 for a file name without "_" plus the app name,
 * and -99 for a failed deletion or any exception.
 */
package com.selvato.webnavigator;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// バックアップ&リストア用クラス
public class ClsBackupManager {

    Context mContext = null;    // アプリコンテキスト

    // コンストラクタ
    public ClsBackupManager(Context context) {
        mContext = context;
    }

    // バックアップ実行
    public String backup() {
        ClsSettingManager SM = new ClsSettingManager(mContext);

        String strFileName="";
        try {
            // The folder is <backup dir>/<app name>/backup, created below if it is missing.
            String strDataPath = SM.getBackupDir() + "/" + mContext.getString(R.string.app_name)
                                    + "/backup";

            // 保存フォルダがない場合は作成
            File dir = new File(strDataPath);
            if (!(dir.exists()) && !(dir.mkdirs())) {
                // Thrown only to reach the catch below, which turns any failure into an empty
                // result.
                throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
            }

            String strFileNameDB = mContext.getDatabasePath("WebNavigator.db").getPath();
            // バックアップファイル名の作成
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);        // 日付のフォーマット
            // The name follows yyyyMMddHHmmss_<app name>.dat, which is the pattern restore checks
            // for.
            strFileName = strDataPath + "/" + df.format(new Date()) + "_" +
                            mContext.getString(R.string.app_name) + ".dat";

            // ファイルコピー
            // The streams and their channels close on leaving the block, on a failure too.
            try (FileInputStream fin = new FileInputStream(strFileNameDB);
                 FileOutputStream fout = new FileOutputStream(strFileName)) {
                FileChannel fcin = fin.getChannel();
                FileChannel fcout = fout.getChannel();
                // The database is copied with one channel transfer starting at byte 0 for the
                // source's size at that moment.
                fcin.transferTo(0, fcin.size(), fcout);
            }

            // On success the result is a display message followed by the path in quotes on a new
            // line.
            strFileName = mContext.getString(R.string.file_is_created) + "\n\"" + strFileName + "\"";
        } catch (Exception e) {
            strFileName = "";
        }

        return strFileName;
    }

    // リストア実行
    public int restore( String strFileName ) {
        int iRet = -99;   // 戻り値
        try {
            // リストアファイル名の切り出し
            String strFileName2 = strFileName.substring(strFileName.lastIndexOf("/")+1);
            // ファイル名にアプリ名の文字列が入っているかチェック
            if( !strFileName2.contains("_" + mContext.getString(R.string.app_name)) ) {
                return -1;
            }

            // すべてのブックマークを削除
            ClsBookmarkManager BM = new ClsBookmarkManager(mContext);
            // All bookmarks are deleted before the copy, so the copy then writes into a database
            // already emptied of bookmarks.
            boolean blnRet = BM.deleteAll();
            if( !blnRet ){
                // リストア対象の全ブックマーク削除に失敗
                return -99;
            }

            // リストア処理
            String strFileNameDB = mContext.getDatabasePath("WebNavigator.db").getPath();

            // The streams and their channels close on leaving the block, on a failure too.
            try (FileInputStream fin = new FileInputStream(strFileName);
                 FileOutputStream fout = new FileOutputStream(strFileNameDB)) {
                FileChannel fcin = fin.getChannel();
                FileChannel fcout = fout.getChannel();
                fcin.transferTo(0, fcin.size(), fcout);
            }
            // Reached only after both copy streams have closed without an exception.
            iRet = 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }
}
