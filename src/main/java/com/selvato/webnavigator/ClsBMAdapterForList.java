/*
 * Builds each row of a bookmark list from ClsBookmarkItem entries, reusing recycled rows through a
 * ViewHolder kept in the view's tag. It follows the same flow as the grid adapter: the fallback
 * icons and cache folders are prepared once in the constructor, and getView picks a cached icon or
 * thumbnail or a fallback, then sets the title, URL, selection checkbox, lock badge and browser
 * badge. Unlike the grid, it adds a URL line, applies the margin as top and bottom padding, and
 * removes hidden views from the layout instead of keeping their space. Selection again depends on
 * the shared ClsCmn fields.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

// リスト型ブックマークアダプタクラス
public class ClsBMAdapterForList extends ArrayAdapter<ClsBookmarkItem> {

    /**
     * Used only when the list passes getView no recycled row.
     */
    private LayoutInflater mInflater;

    private ClsPackageInfoGetter mPkgInfoGtr = null;    // パッケージ情報取得クラス

    /**
     * Decoded once and shared by every row with no cached image file on disk.
     */
    private Bitmap mBmpFolder = null;               // フォルダアイコン
    private Bitmap mBmpGlob = null;                 // グローブアイコン
    /**
     * Both folders sit under the app's private files folder; the image-type setting chooses
     * between them per row.
     */
    private String mStrFileDirPathIcon = "";        // キャッシュファイルディレクトリ パス(アイコン)
    private String mStrFileDirPathThumb = "";       // キャッシュファイルディレクトリ パス(サムネイル)

    // コンストラクタ
    public ClsBMAdapterForList(Context c, ArrayList<ClsBookmarkItem> bookmarks) {
        super(c, 0, bookmarks);
        mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPkgInfoGtr = new ClsPackageInfoGetter(c);
        mBmpFolder = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_categories);
        mBmpGlob = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_globe);
        mStrFileDirPathIcon = c.getFilesDir().getPath() + "/icon";
        mStrFileDirPathThumb = c.getFilesDir().getPath() + "/thumb";
    }

    // Viewホルダクラス(表示高速化の為の措置)
    private class ViewHolder {
        ImageView img;              // アイコン画像
        TextView txtTitle;          // タイトル
        TextView txtUrl;            // URL
        CheckBox cbSelect;          // 選択チェックボックス
        ImageView imgLock;          // 固定アイコン
        ImageView imgBrowser;       // 起動ブラウザアイコン
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Read anew on each call, so a change to the image type applies at the next redraw.
        ClsSettingManager SM = new ClsSettingManager(getContext());

        ViewHolder holder;
        // Sizes, padding and text styles are applied only on inflation; a recycled row keeps the
        // values set when it was first created.
        if( convertView == null ){
            // 渡されたビューがnullの場合は新しくビューを生成
            convertView = mInflater.inflate(R.layout.row_list, null);

            // ビューホルダを生成
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.imgList);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtvTitle);
            holder.txtUrl = (TextView) convertView.findViewById(R.id.txtvURL);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.imgLock = (ImageView) convertView.findViewById(R.id.imgLock);
            holder.imgBrowser = (ImageView) convertView.findViewById(R.id.imgBrowser);

            // サイズなどを設定
            int iImgSize = SM.getImageSizeDensity();            // アイコンイメージサイズ
            int iMarginSize = SM.getMarginSizeDensity();        // マーギンサイズ
            int iCheckSize = SM.getCheckSizeDensity();          // チェックボックスのサイズ
            // アイコンイメージとマーギンのサイズを設定
            holder.img.getLayoutParams().width = iImgSize;
            holder.img.getLayoutParams().height = iImgSize;
            // The margin becomes equal top and bottom padding while the left and right padding
            // from the layout are kept, e.g. an 8 px margin adds 8 above and 8 below.
            convertView.setPadding(convertView.getPaddingLeft(), iMarginSize,
                    convertView.getPaddingRight(), iMarginSize);
            holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SM.getMainTextSize());
            holder.txtTitle.setTextColor(SM.getMainTextColor());
            // The URL line uses the sub text size and colour, so it reads as secondary to the
            // title.
            holder.txtUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, SM.getSubTextSize());
            holder.txtUrl.setTextColor(SM.getSubTextColor());
            holder.cbSelect.getLayoutParams().width = iCheckSize;
            holder.cbSelect.getLayoutParams().height = iCheckSize;
            // Badges are half the icon size by integer division, e.g. a 48 px icon gives 24 px
            // badges.
            holder.imgLock.getLayoutParams().width = iImgSize/2;
            holder.imgLock.getLayoutParams().height = iImgSize/2;
            holder.imgBrowser.getLayoutParams().width = iImgSize/2;
            holder.imgBrowser.getLayoutParams().height = iImgSize/2;

            // ビューにホルダを設定
            convertView.setTag(holder);
        }
        else{
            // 再利用ビューからホルダを取得
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is set in both of its branches below, so a recycled row never shows the
        // previous item's state.
        ClsBookmarkItem bookmarki = getItem(position);

        // アイコンを設定
        Bitmap bmp = null;
        try{
            String strFilePathFile;
            // With type "icon" and fileName "a.png" the path is <files>/icon/a.png; any other type
            // uses <files>/thumb.
            if( SM.getImageType().equals("icon") ){
                // キャッシュファイルが登録されているかどうかの判定
                strFilePathFile = mStrFileDirPathIcon + "/" + bookmarki.fileName;
            }
            else{
                // キャッシュファイルが登録されているかどうかの判定
                strFilePathFile = mStrFileDirPathThumb + "/" + bookmarki.fileName;
            }

            File file = new File(strFilePathFile);
            // An existing cache file wins even for a folder; the folder and globe fallbacks apply
            // only when it is absent.
            if( file.exists() ){
                // キャッシュファイルが登録されていたら、それをビットマップ化する
                bmp = BitmapFactory.decodeFile(strFilePathFile);
            }
            else {
                // A folder gets the folder icon; every other type gets the globe.
                if( bookmarki.type == ClsDBOpenHelper.TYPE_F ){
                    // フォルダだった場合、フォルダアイコンを設定（ファイルの更新はしない。都度この処理を行う）
                    bmp = mBmpFolder;
                }
                else{
                    // 登録されていなかったら、サムネイルはグローブアイコンを設定
                    bmp = mBmpGlob;
                }
            }
        }
        catch(OutOfMemoryError e){
            // メモリ不足の場合はアイコンを表示しない
            bmp = null;
        }
        // A null bitmap after the out-of-memory catch leaves the image empty.
        holder.img.setImageBitmap(bmp);

        // タイトルとURLを設定
        holder.txtTitle.setText(bookmarki.title);
        // The URL is bound before the visibility check so that the check reads this item's text.
        holder.txtUrl.setText(bookmarki.url);
        // URLが未登録の場合はURL欄を非表示に切り替える
        if( holder.txtUrl.getText().equals("") ){
            // GONE frees the line's space, so the title is not padded by an empty URL line.
            holder.txtUrl.setVisibility(View.GONE);
        }
        else{
            holder.txtUrl.setVisibility(View.VISIBLE);
        }

        // 選択されているか設定（一度すべてをOFFにした後、すべてのフォルダイベントが選択されているかをチェック）
        holder.cbSelect.setChecked(false);
        // Cleared first, then checked if any id in the shared selection list equals this item's
        // id, so a recycled row never keeps a stale check.
        for(int j = 0; j < ClsCmn.selectedIds.size(); j++ ){
            if( ClsCmn.selectedIds.get(j) == bookmarki.id ){
                holder.cbSelect.setChecked(true);
            }
        }
        // 編集モードで通常選択の場合、もしくは強制選択モードの場合、選択アイコンのクリックリスナーを設定
        if( ClsCmn.editMode != 0 && ClsCmn.selectMode == 0 ||
                ClsCmn.selectMode == 2 ){
            // Shown in edit mode with selectMode 0, or whenever selectMode is 2, since && binds
            // before ||.
            holder.cbSelect.setVisibility(View.VISIBLE);

            // Re-set on every bind because the listener captures this position; a tap on the box
            // becomes an item click on the parent, which must be a ListView, with id -1.
            holder.cbSelect.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // チェックボタンも押した時と同じ動作をする
                    ((ListView) parent).performItemClick(v, position, -1);
                }
            });
        }
        else{
            // GONE, unlike the grid's INVISIBLE, removes the box's space so the text gets the
            // width.
            holder.cbSelect.setVisibility(View.GONE);
        }

        // 固定アイコン表示
        if( bookmarki.lockedFlg == 0 ){
            // Only lockedFlg 0 hides the badge; any other value shows it.
            holder.imgLock.setVisibility(View.INVISIBLE);
        }
        else{
            holder.imgLock.setVisibility(View.VISIBLE);
        }

        // 起動ブラウザアイコンを設定
        if (!bookmarki.browserPkgName.equals(""))
        {
            // 設定されているブラウザを取得する
            Drawable drawable = mPkgInfoGtr.getIcon(bookmarki.browserPkgName);
            // A null icon is passed through as well, which leaves the badge blank; alpha 128 of
            // 255 draws it about half transparent.
            if( drawable != null ){
                // 半透明にする
                drawable.setAlpha(128);
            }
            holder.imgBrowser.setImageDrawable(drawable);
        }
        else {
            // ブラウザ設定がない場合は、空白にする
            holder.imgBrowser.setImageDrawable(null);
        }

        return convertView;
    }
}
