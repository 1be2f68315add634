/*
 * Builds each cell of a bookmark grid from a list of ClsBookmarkItem, reusing recycled cells
 * through a ViewHolder kept in the view's tag. The constructor decodes the two fallback icons and
 * works out the two cache folders once, and getView then uses them for every cell. For each
 * position, getView picks a cached icon or thumbnail file or a fallback image, then sets the
 * title, the selection checkbox, the lock badge and the launching-browser badge. Checkbox state
 * and visibility are driven by the shared ClsCmn.selectedIds, ClsCmn.editMode and
 * ClsCmn.selectMode.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

// グリッド型ブックマークアダプタクラス
public class ClsBMAdapterForGrid extends ArrayAdapter<ClsBookmarkItem> {

    /**
     * Used only when the grid hands getView no recycled cell to reuse.
     */
    private LayoutInflater mInflater;

    private ClsPackageInfoGetter mPkgInfoGtr = null;    // パッケージ情報取得クラス

    /**
     * Both fallback bitmaps are decoded once here and shared by every cell that has no cached
     * image file.
     */
    private Bitmap mBmpFolder = null;               // フォルダアイコン
    private Bitmap mBmpGlob = null;                 // グローブアイコン
    /**
     * Both cache folders sit under the app's private files folder; the image-type setting picks
     * one per cell.
     */
    private String mStrFileDirPathIcon = "";        // キャッシュファイルディレクトリ パス(アイコン)
    private String mStrFileDirPathThumb = "";       // キャッシュファイルディレクトリ パス(サムネイル)

    // コンストラクタ
    public ClsBMAdapterForGrid(Context c, ArrayList<ClsBookmarkItem> bookmarks) {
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
        CheckBox cbSelect;          // 選択チェックボックス
        ImageView imgLock;          // 固定アイコン
        ImageView imgBrowser;       // 起動ブラウザアイコン
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Settings are read again on every call, so a change to the image type shows up at the
        // next redraw.
        ClsSettingManager SM = new ClsSettingManager(getContext());

        ViewHolder holder;
        // Sizes and colours are set only when a cell is inflated, so a recycled cell keeps the
        // sizes it was given at inflation time.
        if( convertView == null ){
            // 渡されたビューがnullの場合は新しくビューを生成
            convertView = mInflater.inflate(R.layout.item_grid, null);

            // ビューホルダを生成
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.imgGrid);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtvTitle_Grid);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect_Grid);
            holder.imgLock = (ImageView) convertView.findViewById(R.id.imgLock_Grid);
            holder.imgBrowser = (ImageView) convertView.findViewById(R.id.imgBrowser_Grid);

            // サイズなどを設定
            int iImgSize = SM.getImageSizeDensity();            // アイコンイメージサイズ
            int iMarginSize = SM.getMarginSizeDensity();        // マーギンサイズ
            int iCheckSize = SM.getCheckSizeDensity();          // チェックボックスのサイズ
            holder.img.getLayoutParams().width = iImgSize;
            holder.img.getLayoutParams().height = iImgSize;
            // The minimum height leaves a margin above and below the icon, e.g. a 48 px icon with
            // an 8 px margin gives 64.
            convertView.setMinimumHeight(iImgSize + iMarginSize*2);
            holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SM.getMainTextSize());
            holder.txtTitle.setTextColor(SM.getMainTextColor());
            holder.cbSelect.getLayoutParams().width = iCheckSize;
            holder.cbSelect.getLayoutParams().height = iCheckSize;
            // The lock and browser badges are half the icon size by integer division, e.g. 48 or
            // 49 both give 24.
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

        // Every field below is set in both branches, so nothing left over from a recycled cell's
        // earlier item stays visible.
        ClsBookmarkItem bookmarki = getItem(position);

        // アイコンを設定
        Bitmap bmp = null;
        try{
            String strFilePathFile;
            // With image type "icon" and fileName "a.png", the path is <files>/icon/a.png; any
            // other type reads from <files>/thumb.
            if( SM.getImageType().equals("icon") ){
                // キャッシュファイルが登録されているかどうかの判定
                strFilePathFile = mStrFileDirPathIcon + "/" + bookmarki.fileName;
            }
            else{
                // キャッシュファイルが登録されているかどうかの判定
                strFilePathFile = mStrFileDirPathThumb + "/" + bookmarki.fileName;
            }

            File file = new File(strFilePathFile);
            // A cached file takes priority even for a folder; the fallbacks apply only when no
            // file exists.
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
        // A null bitmap, left by the out-of-memory catch, leaves the image view empty.
        holder.img.setImageBitmap(bmp);

        // タイトルを設定
        holder.txtTitle.setText(bookmarki.title);

        // 選択されているか設定（一度すべてをOFFにした後、すべてのフォルダイベントが選択されているかをチェック）
        holder.cbSelect.setChecked(false);
        // The box is cleared first and then checked if any id in the shared selection list matches
        // this item, so a recycled cell never keeps an old check.
        for(int j = 0; j < ClsCmn.selectedIds.size(); j++ ){
            if( ClsCmn.selectedIds.get(j) == bookmarki.id ){
                holder.cbSelect.setChecked(true);
            }
        }
        // 編集モードで通常選択の場合、もしくは強制選択モードの場合、選択アイコンのクリックリスナーを設定
        if( ClsCmn.editMode != 0 && ClsCmn.selectMode == 0 ||
                ClsCmn.selectMode == 2 ){
            // Because && binds tighter than ||, the box shows when in edit mode with selectMode 0,
            // or whenever selectMode is 2.
            holder.cbSelect.setVisibility(View.VISIBLE);

            // A fresh listener is set on each bind because it captures this call's position. A tap
            // on the box is forwarded as an item click on the parent, which must be a GridView,
            // with id -1.
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // チェックボタンも押した時と同じ動作をする
                    ((GridView) parent).performItemClick(v, position, -1);
                }
            });
        }
        else{
            // INVISIBLE keeps the box's space, so the cell layout does not shift when the mode
            // changes.
            holder.cbSelect.setVisibility(View.INVISIBLE);
        }

        // 固定アイコン設定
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
            // getIcon may give null, which is checked here, and setImageDrawable(null) then leaves
            // the badge blank. An alpha of 128 out of 255 draws the icon about half transparent.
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

        // The same view, inflated or recycled, is returned with its holder still in its tag.
        return convertView;
    }
}
