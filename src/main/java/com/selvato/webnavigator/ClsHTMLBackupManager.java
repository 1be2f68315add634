package com.selvato.webnavigator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebNavigatorのHTMLバックアップ管理クラス
 */
public class ClsHTMLBackupManager {
	/**
	 * ルートタグ
	 */
	private static final String TAG_ST_HTML = "<HTML";
	/**
	 * フォルダタグ（開く）
	 */
	private static final String TAG_ST_H3 = "<H3";
	/**
	 * ルートフォルダタグ（開く）
	 */
	private static final String TAG_ST_H1 = "<H1";
	/**
	 * ブックマークタグ（開く）
	 */
	private static final String TAG_ST_A = "<A";
	/**
	 * マイフォルダタグ（閉じる）
	 */
	private static final String TAG_ED_DL = "</DL";

	Context mContext = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ClsHTMLBackupManager(Context context){
		mContext = context;
	}

	/**
	 * htmlファイルの階層構造を作成
	 * @param baseIndent	 インデント幅
	 * @param db
	 * @param bw
	 * @param parentId
	 * @param cFolder		 ロック中フォルダを含めるか否か。trueの場合、含める
	 * @return
	 */
	private boolean createHTML(int baseIndent, SQLiteDatabase db, BufferedWriter bw,
			long parentId, boolean cFolder){
		boolean ret = true;
		Cursor cursor = null;
		StringBuffer indentBf = new StringBuffer();
		for(int i=0; i<baseIndent; i++){
			indentBf.append("    "); //インデント4文字空ける
		}
		try{
			//カーソルを取得
			cursor = db.rawQuery(
					"SELECT _id, title, url, type, lockedFlg" +
					" FROM WebList" +
					" WHERE parentId=" + parentId +
					" ORDER BY sortKey ASC", null);
			//カラムインデックス取得
			int col_id = cursor.getColumnIndex("_id");
			int col_title = cursor.getColumnIndex("title");
			int col_url = cursor.getColumnIndex("url");
			int col_type = cursor.getColumnIndex("type");
			int col_lockedFlg = cursor.getColumnIndex("lockedFlg");
			//カーソルを行の先頭に移動
			boolean isEof = cursor.moveToFirst();
			//カーソルが終端になるまで1行ずつ取り出す処理を繰り返す
			while(isEof){
				//カーソルから値を取得
				long id = cursor.getLong(col_id);
				String title = cursor.getString(col_title);
				String url = cursor.getString(col_url);
				int type = cursor.getInt(col_type);
				int lockedFlg = cursor.getInt(col_lockedFlg);
				StringBuffer bookStSb = new StringBuffer();
				String target = TextUtils.htmlEncode(title);//ブックマーク名
				boolean included = true;
				if(lockedFlg != 0 && cFolder == false){
					included = false;
				}
				if(included){
					if(type == ClsDBOpenHelper.TYPE_F){
						//マイフォルダ開始
						//ブックマーク開始タグ生成
						bookStSb.append(indentBf.toString());//インデント
						bookStSb.append("<DT><H3>");
						bookStSb.append(target);
						bookStSb.append("</H3>");
						//書き込み
						bw.write(bookStSb.toString());
						bw.newLine();
						//<DL>
						bw.write(indentBf.toString() + "<DL><p>");
						bw.newLine();
						if(ret){
							//次の階層を読み出し、詳細データの設定
							ret = createHTML(baseIndent+1, db, bw, id, cFolder);
							if(ret == false){
								throw new IOException("FAILED_TO_CREATE_HTML");
							}
						}
						//マイフォルダクローズ
						//</DL>
						bw.write(indentBf.toString() + "</DL><p>");
						bw.newLine();
						bw.flush();
					}
					else{
						//ブックマーク行
						//ブックマーク開始タグ生成
						bookStSb.append(indentBf.toString());//インデント
						bookStSb.append("<DT><A HREF=\"");
						bookStSb.append(url);//url
						bookStSb.append("\">");
						bookStSb.append(target);//ブックマーク名
						bookStSb.append("</A>");
						//書き込み
						bw.write(bookStSb.toString());
						bw.newLine();
						bw.flush();
					}
				}
				//カーソルを1行下へ移動
				isEof = cursor.moveToNext();
			}//カーソルが終端になるまで繰り返す
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		finally {
			if(cursor != null){ cursor.close(); }
		}
		return ret;
	}

	/**
	 * 正規表現を使って文字列を抜き出す
	 * @param regular
	 * @param target
	 * @return
	 */
	private String extractMatchString(String regular, String target){
		String matchStr = "";
		Pattern p = Pattern.compile(regular, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(target);
		if(m.find()){
			matchStr = m.group(1);
		}
		return matchStr;
	}

	/**
	 * 内部データをhtmlに変換し、ファイルに保存<br>
	 * NETSCAPE-Bookmark-file-1形式で保存
	 * @param outputFilePath
	 * @param cFolder		 ロック中フォルダを含めるか否か。trueの場合、含める
	 * @return
	 */
	public boolean exportToHTML(String outputFilePath, long parentId, boolean cFolder){
		boolean ret = true;
		//htmlファイル
		File file = new File(outputFilePath);
		//DBヘルパー
		ClsDBOpenHelper dbHelper = new ClsDBOpenHelper(mContext);
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			//ファイル書き込み
			FileOutputStream fos = new FileOutputStream(file, false);
			OutputStreamWriter osWriter = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osWriter);
			//書き込み内容取得
			bw.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>");
			bw.newLine();
			bw.write("<!-- This is an automatically generated file.");
			bw.newLine();
			bw.write("     It will be read and overwritten.");
			bw.newLine();
			bw.write("     DO NOT EDIT! -->");
			bw.newLine();
			bw.write("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">");
			bw.newLine();
			bw.write("<TITLE>Bookmarks</TITLE>");//開始
			bw.newLine();
			bw.write("<H1>Bookmarks</H1>");
			bw.newLine();
			bw.write("<DL><p>");
			bw.newLine();
			bw.flush();
			//再帰的にファイルに書き出す
			ret = createHTML(1, db, bw, parentId, cFolder);
			//DLのクローズ
			bw.write("</DL><p>");
			bw.newLine();
			bw.flush();
			//クローズ
			bw.close();
		}
		catch(Exception e){
			ret = false;
		}
		finally{
			if(db != null){ db.close(); }
		}
		return ret;
	}
	
	/**
	 * htmlファイルからDBにインポート（マージ）
	 * @param intentData
	 * @param bmParentId
	 * @param lockedFlg
	 * @return
	 */
	public boolean importFromHTML(Intent intentData, long bmParentId, int lockedFlg){
		boolean ret = false;
		//htmlファイル
		ArrayList<Long> parentIdStack = new ArrayList<Long>();
		parentIdStack.add(bmParentId);
		ClsDBOpenHelper dbHelper = new ClsDBOpenHelper(mContext);
		SQLiteDatabase db = null;
		
		try{
			//html取得
			Uri uri = intentData.getData();
			InputStream is = mContext.getContentResolver().openInputStream(uri);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();

			db = dbHelper.getWritableDatabase();
			boolean isHeaderRead = false;
			boolean succeeded = false;
			try{
				db.beginTransaction();
				//htmlファイルを最終行まで読み込む
				while(line != null){
					if(line.toUpperCase().contains(TAG_ST_HTML)){
						//通常のブックマークファイル
						isHeaderRead = true;
					}
					else if(line.toUpperCase().contains(TAG_ST_H1) || line.toUpperCase().contains(TAG_ST_H3)){
						//フォルダ見出し
						String title = "";
						if(line.toUpperCase().contains(TAG_ST_H1)){
							if(isHeaderRead){
								if(parentIdStack.size() > 1){
									//1段階上に戻す
									parentIdStack.remove(parentIdStack.size()-1);
								}
								title = extractMatchString(TAG_ST_H1 + ".*?>(.+?)</H1>", line);
								if(title.equals("")){
									//次の行を読み込む
									line = br.readLine();
									title = line;
								}
							}
						}
						else{
							title = extractMatchString(TAG_ST_H3 + ".*?>(.+?)</H3>", line);
						}
						if(title.equals("") == false){
							//上位のとして新しいマイフォルダを作り、そのidを記録する
							String title2 = Html.fromHtml(title).toString();
							ClsBookmarkManager bmMngr = new ClsBookmarkManager(mContext);
							ArrayList<Long> idList = bmMngr.existInApp(db,
									parentIdStack.get(parentIdStack.size()-1), -1, title2, "");
							if(idList.size() > 0){
								parentIdStack.add(idList.get(0));
							}
							else{
								//マイフォルダ追加
								long id = bmMngr.add(db, parentIdStack.get(parentIdStack.size()-1),
										title2, "", "", lockedFlg);
								parentIdStack.add(id);
							}
						}
					}
					else if(line.toUpperCase().contains(TAG_ED_DL)){
						//マイフォルダを閉じる
						parentIdStack.remove(parentIdStack.size()-1);
					}
					else if(line.toUpperCase().contains(TAG_ST_A)){
						String locTitle = extractMatchString("<A.*?>(.+?)</A>", line);
						String locUrl = Html.fromHtml(extractMatchString("HREF.*?=.*?\"(.+?)\".*?>", line)).toString();
						String title = Html.fromHtml(locTitle).toString();
						ClsBookmarkManager bmMngr = new ClsBookmarkManager(mContext);
						ArrayList<Long> idList = bmMngr.existInApp(db,
								parentIdStack.get(parentIdStack.size()-1), -1, title, locUrl);
						if(idList.size() == 0){
							bmMngr.add(db, parentIdStack.get(parentIdStack.size()-1), title, locUrl, "", lockedFlg);
						}
					}
					//次の行を読み込む
					line = br.readLine();
				}
				db.setTransactionSuccessful();
				succeeded = true;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				db.endTransaction();
			}
			ret = succeeded;
			br.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(db != null){ db.close(); }
		}
		return ret;
	}
}
