/*
 * Builds a dialog from the dialog_rate layout in which every optional part (icon, title, version,
 * comment, +1 button, rate and hide-ads buttons) starts hidden. Each setter fills one part and
 * makes it visible, so the caller configures the parts it wants and then calls show. The rate,
 * hide-ads, like and privacy buttons all go through onClick, which opens the matching URL with an
 * ACTION_VIEW intent through the activity. Dismissing the dialog drops the views, the activity and
 * the dialog itself, so one instance serves one showing: configure and show a new InfoDialog each
 * time.
 */
package com.selvato.infodialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

public class InfoDialog implements View.OnClickListener {

    private static final String URL_PRIVACY_POLICY = "http://developer.example/en/policy/privacy_policy.html";
    private static final String URL_FACE_BOOK = "https://www.facebook.com/sample.developer";

    /**
     * Passed to PlusOneButton.initialize both in setPlusOneButton and in refreshPlusOneButton.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 1;
    AlertDialog mRateDlg = null;

    ImageView mimgIcon;
    TextView mtxtAppTitle;
    TextView mtxtVersion;
    TextView mtxtComment;
    PlusOneButton mPlusOneButton;
    Button mbtnRate;
    Button mbtnHideAds;

    private Activity mActivity;
    private String mPlusOneUrl = "";;
    /**
     * Stays empty until setStoreUrl, which is also what makes the rate button visible, so onClick
     * only reads it after it is set.
     */
    private String mStoreUrl = "";
    /**
     * Set together with making the hide-ads button visible, so it is filled before that button can
     * be tapped.
     */
    private String mOptStoreUrl = "";

    private int mAppIconId;
    private int mAppTitleId;
    private String mAppVersion;
    private int mCommentId;

    // コンストラクタ
    public InfoDialog(Activity activity) {
        mActivity = activity;

        // レイアウト読み込み
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent because setView below hands the view to the AlertDialog, which
        // supplies the container.
        final View dlgView = inflater.inflate(R.layout.dialog_rate, null);

        // Viewの取得
        mimgIcon = (ImageView) dlgView.findViewById(R.id.imgIcon_ratedlg);
        mtxtAppTitle = (TextView) dlgView.findViewById(R.id.txtAppTitle_ratedlg);
        mtxtVersion = (TextView) dlgView.findViewById(R.id.txtVersion_ratedlg);
        mtxtComment = (TextView) dlgView.findViewById(R.id.txtComment_ratedlg);
        mPlusOneButton = (PlusOneButton) dlgView.findViewById(R.id.plusOneBtn_ratedlg);
        mbtnRate = (Button) dlgView.findViewById(R.id.btnRate_ratedlg);
        mbtnHideAds = (Button) dlgView.findViewById(R.id.btnRemoveAds_ratedlg);
        // The like and privacy buttons are kept only as locals: they are never hidden, never
        // configured and not released on dismiss.
        Button mbtnLike = (Button) dlgView.findViewById(R.id.btnLike_ratedlg);
        Button mbtnPrivacyPolicy = (Button) dlgView.findViewById(R.id.btnShowPrivacyPolicy_ratedlg);

        // 不可視でスタートする
        mimgIcon.setVisibility(View.GONE);
        mtxtAppTitle.setVisibility(View.GONE);
        mtxtVersion.setVisibility(View.GONE);
        mtxtComment.setVisibility(View.GONE);
        mPlusOneButton.setVisibility(View.GONE);
        mbtnRate.setVisibility(View.GONE);
        mbtnHideAds.setVisibility(View.GONE);

        // リスナーセット
        mbtnRate.setOnClickListener(this);
        mbtnHideAds.setOnClickListener(this);
        mbtnLike.setOnClickListener(this);
        mbtnPrivacyPolicy.setOnClickListener(this);

        // ダイアログの初期化
        mRateDlg = new AlertDialog.Builder(mActivity)
        .setTitle(R.string.info_ratedlg)
        .setView(dlgView)
        .setPositiveButton(R.string.close_btn_ratedlg, new DialogInterface.OnClickListener() {
            // The handler is empty: the positive button only closes the dialog, which AlertDialog
            // does by itself after the click.
            @Override
            public void onClick(DialogInterface dlg, int which) {    
            }
        })
        .create();

        // Releases the views, the +1 URL, the activity and the dialog once it closes, so the
        // instance is single-use after dismissal.
        mRateDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mimgIcon = null;
                mtxtAppTitle = null;
                mtxtVersion = null;
                mtxtComment = null;
                mPlusOneButton = null;
                mPlusOneUrl = "";
                mbtnRate = null;
                mbtnHideAds = null;

                mActivity = null;
                mRateDlg = null;
            }
        });
    }
    // ダイアログを表示しているかどうか
    public boolean isShowing(){
        // mRateDlg is null once the dialog has been dismissed, so a dismissed instance reports
        // false.
        if(mRateDlg == null){
            return false;
        }
        else{
            return mRateDlg.isShowing();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch builds an ACTION_VIEW intent for one URL and starts it through the activity;
        // a view with any other id does nothing.
        if(v.getId() == R.id.btnRate_ratedlg){
            Uri uri = Uri.parse(mStoreUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
        }
        else if(v.getId() == R.id.btnRemoveAds_ratedlg){
            Uri uri = Uri.parse(mOptStoreUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
        }
        else if(v.getId() == R.id.btnLike_ratedlg){
            Uri uri = Uri.parse(URL_FACE_BOOK);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
        }
        else if(v.getId() == R.id.btnShowPrivacyPolicy_ratedlg){
            Uri uri = Uri.parse(URL_PRIVACY_POLICY);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(i);
        }
    }

    /**
     * An empty mPlusOneUrl means setPlusOneButton was never called or the dialog was dismissed, so
     * there is nothing to re-initialise.
     */
    public void refreshPlusOneButton(){
        if(!mPlusOneUrl.equals("")){
            mPlusOneButton.initialize(mPlusOneUrl, PLUS_ONE_REQUEST_CODE);
        }
    }

    // アイコン設定
    public void setAppIconId(int appIconId){
        mAppIconId = appIconId;
        mimgIcon.setImageResource(mAppIconId);
        mimgIcon.setVisibility(View.VISIBLE);
    }

    // アプリ名(タイトル)設定
    public void setAppTitleId(int appTitleId){
        mAppTitleId = appTitleId;
        mtxtAppTitle.setText(mAppTitleId);
        mtxtAppTitle.setVisibility(View.VISIBLE);
    }

    // バージョン名
    public void setAppVersion(String appVersion){
        mAppVersion = appVersion;
        // The version is shown with a prefix, e.g. "1.2" is displayed as "Ver:1.2".
        mtxtVersion.setText("Ver:"+mAppVersion);
        mtxtVersion.setVisibility(View.VISIBLE);
    }

    // コメント(リソースID)
    public void setCommentId(int commentId){
        mCommentId = commentId;
        mtxtComment.setText(mCommentId);
        mtxtComment.setVisibility(View.VISIBLE);
    }

    // ads無しオプション設定
    public void setHideAdOpt(String hideAdsOptStoreUrl, boolean enabled){
        mOptStoreUrl = hideAdsOptStoreUrl;
        // The button is made visible whether or not it is enabled, so passing false shows it
        // greyed out.
        mbtnHideAds.setVisibility(View.VISIBLE);
        mbtnHideAds.setEnabled(enabled);
    }

    // plus one ボタン設定
    public void setPlusOneButton(String appId){
        // The application id becomes a store details URL, e.g. "com.example.app" gives
        // ".../details?id=com.example.app"; the URL is kept for refreshPlusOneButton.
        mPlusOneUrl = "https://market.android.com/details?id=" + appId;
        mPlusOneButton.initialize(mPlusOneUrl, PLUS_ONE_REQUEST_CODE);
        mPlusOneButton.setVisibility(View.VISIBLE);
    }

    // マーケットストアURL設定
    public void setStoreUrl(String storeUrl){
        mStoreUrl = storeUrl;
        mbtnRate.setVisibility(View.VISIBLE);
    }

    // ダイアログの表示
    public void show(){
        // Must be called before the dialog is dismissed, since dismissal sets mRateDlg to null.
        mRateDlg.show();
    }
}
