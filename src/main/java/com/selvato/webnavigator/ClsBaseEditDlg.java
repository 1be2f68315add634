/*
 * Edits a bookmark's title, URL and launching browser in a dialog, and hands the result to an
 * OnCommitListener. An empty URL marks a folder: the URL and browser fields are hidden, and OK
 * commits the trimmed title straight away. For other bookmarks the browser spinner is rebuilt on
 * each URL edit through this class's TextWatcher. OK then trims the URL, removes its spaces, picks
 * the selected package and, if the warn-on-existing-URL setting is on, asks for confirmation when
 * the URL already exists elsewhere. show must be called before the OK handler exists, because the
 * dialog's buttons are created only when it is shown.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

// タイトル&URL編集共通クラス
public class ClsBaseEditDlg implements TextWatcher {

    private Context mContext = null;        // アプリコンテキスト
    private AlertDialog mDlg = null;        // ダイアログ
    private OnCommitListener mListener = null;
    /**
     * The edited bookmark's id, passed to the duplicate check so the bookmark does not match
     * itself.
     */
    private long mEditId;
    /**
     * Set only when the constructor receives an empty URL; it decides both the hidden fields and
     * the short OK path.
     */
    private boolean isFolder = false;
    private String mAftTitle="";
    private String mAftUrl="";
    private String mBrowser="";

    private EditText mTxtTitle = null;
    private EditText mTxtUrl = null;
    private Spinner mspLaunchingBrowser = null;
    /**
     * Index 0 is always the "use default" entry with an empty package, added in setBrowserList; it
     * stays null for a folder.
     */
    private ArrayList<ClsBrowserItem> mBrowserList = null;

    // コンストラクタ
    public ClsBaseEditDlg(Context context, long id, String title, String url, String browser) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout= inflater.inflate(R.layout.dialog_edit, null);
        mTxtTitle = (EditText) layout.findViewById(R.id.etxtTitleE);
        mTxtUrl = (EditText) layout.findViewById(R.id.etxtUrlE);
        TextView txtUrl = (TextView) layout.findViewById(R.id.txtvUrlE);
        TextView txtBrowser = (TextView) layout.findViewById(R.id.txtvLaunchingBrowser);
        mspLaunchingBrowser = (Spinner) layout.findViewById(R.id.spLaunchingBrowser);
        mTxtTitle.setText(title);
        mTxtUrl.setText(url);
        mEditId = id;

        // URL欄のテキスト変更リスナーを設定
        mTxtUrl.addTextChangedListener(this);
        // URLが設定されていない場合はフォルダ扱いの為、URL欄＆ブラウザ選択欄を非表示にする
        if (url.equals(""))
        {
            txtUrl.setVisibility(View.GONE);
            mTxtUrl.setVisibility(View.GONE);
            txtBrowser.setVisibility(View.GONE);
            mspLaunchingBrowser.setVisibility(View.GONE);
            isFolder = true;
        }
        else {
            // ** 以降、フォルダではない場合の処理 **
            // 起動ブラウザ選択欄を設定
            setBrowserList(context, url, browser);
        }

        // The OK listener is left null here and set in show, so a click does not auto-dismiss and
        // the handler can keep the dialog open on a warning.
        mDlg = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_menu_preferences)
                .setTitle(R.string.edit)
                .setView(layout)
                .setPositiveButton(R.string.ok, null)  // 後でリスナーを設定
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    // URL補正
    private String optimizeUrl(String url) {
        url = url.replace(" ", "");  // 空白を削除
        if( url.equals("") ) {
            // 空の場合は「http://」を付与する
            url = "http://" + url;
        }

        return url;
    }

    // 起動ブラウザ選択スピナーの設定
    private void setBrowserList(Context context, String url, String curPkg)
    {
        ClsBrowserInfoManager BIC = new ClsBrowserInfoManager(context);
        // The list comes from ClsBrowserInfoManager for this URL, so the choices can change as the
        // URL changes.
        mBrowserList = BIC.getBrowserList(url);

        ClsBrowserItem browserItem = new ClsBrowserItem();
        browserItem.appName = context.getString(R.string.use_default);
        browserItem.packageName = "";
        mBrowserList.add(0, browserItem);

        // ArrayAdapterの作成とスピナーに設定
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The last entry whose package equals curPkg is selected, otherwise index 0; an empty
        // curPkg selects the default entry.
        int index = 0;
        for(int i=0; i<mBrowserList.size(); i++){
            adapter.add(mBrowserList.get(i).appName);
            if( mBrowserList.get(i).packageName.equals(curPkg) ){
                index = i;
            }
        }

        mspLaunchingBrowser.setAdapter(adapter);
        mspLaunchingBrowser.setSelection(index);
    }

    // 以下のTextWatcherのImplement
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 何もしない
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 起動ブラウザ選択スピナー設定
        String strUrlAfter = optimizeUrl(s.toString()); // 文字チェック
        // The current package is read before the rebuild, so a browser still offered for the new
        // URL stays selected.
        String strCurrentPkg = mBrowserList.get(mspLaunchingBrowser.getSelectedItemPosition()).packageName;
        setBrowserList(mContext, strUrlAfter, strCurrentPkg);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 何もしない
    }

    // インターフェイス・メソッドのリスナー用
    public interface OnCommitListener {
        void onCommit(String title, String url, String browserPkg);
    }
    // リスナー設定
    public void setOnCommitListener( OnCommitListener listener ) {
        mListener = listener;
    }

    // ダイアログ表示
    public void show() {
        mDlg.show();

        // getButton returns the button only after show, which is why the listener is set here.
        mDlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClsDBOpenHelper DH = new ClsDBOpenHelper(mContext);

                        // The fields are read into members because the confirmation dialog's
                        // handler commits them later.
                        mAftTitle = mTxtTitle.getText().toString().trim();
                        mAftUrl = mTxtUrl.getText().toString().trim();
                        mBrowser = "";

                        // For a folder the URL is committed as trimmed, without the space removal,
                        // and the browser package stays empty.
                        if (isFolder)
                        {
                            // 選択したアイテムがフォルダの場合、以下の処理を行わない
                            mListener.onCommit(mAftTitle, mAftUrl, mBrowser);
                            mDlg.dismiss();
                            return;
                        }
                        // ** 選択したアイテムがフォルダではない場合の処理 **
                        SQLiteDatabase db = null;
                        try {
                            // A size of 1 means only the default entry exists; the toast shows and
                            // the dialog stays open.
                            if (mBrowserList.size() <= 1) {
                                // ブラウザが一つも登録されていなければ以下の処理を行わない
                                Toast.makeText(mContext, R.string.no_app_register, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mAftUrl = optimizeUrl(mAftUrl);  // 文字チェック
                            mBrowser = mBrowserList.get(mspLaunchingBrowser.getSelectedItemPosition()).packageName;

                            ClsSettingManager SM = new ClsSettingManager(mContext);
                            // With the warning off, no database is opened and the edit is
                            // committed at once.
                            if (!SM.getWarnExistUrl()) {
                                // URL重複の確認を行わない場合は、以下の処理を行わない
                                mListener.onCommit(mAftTitle, mAftUrl, mBrowser);
                                mDlg.dismiss();
                                return;
                            }
                            db = DH.getReadableDatabase();
                            // 全て表示のモードに関係なく、ブックマーク全体で存在するかチェックする
                            ClsBookmarkManager BM = new ClsBookmarkManager(mContext);
                            // -1L and null are passed as given; mEditId keeps the bookmark from
                            // matching its own URL, and any returned id means a duplicate.
                            ArrayList<Long> bookmarks = BM.existInApp(db, -1L, mEditId, null, mAftUrl);
                            if (bookmarks.size() > 0) {
                                // 編集後のURLが既存の場合は確認する
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.warning)
                                        .setMessage(R.string.url_already_exist)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                mListener.onCommit(mAftTitle, mAftUrl, mBrowser);
                                                mDlg.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null);
                                // The edit dialog stays open under the warning and is dismissed
                                // only if the user confirms.
                                builder.show();
                            }
                            else {
                                mListener.onCommit(mAftTitle, mAftUrl, mBrowser);
                                mDlg.dismiss();
                            }

                        } catch (Exception e) {
                            // On an exception nothing is committed and the edit dialog stays open.
                            e.printStackTrace();
                        }
                        // db is assigned only after the early returns, so this close runs whenever
                        // a database was opened and no exception escaped.
                        if (db != null) {
                            db.close();
                        }
                    }
                });
    }
}
