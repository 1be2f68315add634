package com.selvato.webnavigator;

// ブックマーク情報アイテムクラス
public class ClsBookmarkItem {
    public long   id=0;             // ID
    public long   parentId=0;       // 親ID
    public String fileName="";      // ファイル名
    /**
     * The adapters show 0 as a folder and any other value as a web page.
     */
    public int    type=0;           // イベントタイプ
    public String title="";         // タイトル
    public String url="";           // URL
    public int    lockedFlg=0;      // 固定フラグ
    public String browserPkgName=""; // 起動ブラウザパッケージ名
}
