/*
 * Shows an in-house ad for another package until a deadline, with a remove button that hides it
 * for five days. setAdInfo supplies the package, icon and deadline; needToShowMyAd combines that
 * deadline with the snooze time stored in the default SharedPreferences. The message setters put
 * the deadline date into the text and clear a stored first-time flag, while checkInstalledAdApp
 * and duringAdTime set that flag back to true when the package is missing or the deadline has
 * passed. isFirstTime reads the flag so the caller can decide which message to set.
 */
package com.selvato.myadview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MyAdView extends RelativeLayout{

	private static final String KEY_AT_FIRST_TIME = "key_at_first_time_myadview";
	private static final String KEY_NEXT_TIME = "key_next_time_myadview";

	private static final String REPLACE_STR_DATE = "#date#";
	/**
	 * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
	 */
	private static final long NEXT_SHOW_INTERVAL = 5L*24*60*60*1000;

	RelativeLayout mRlRoot = null;
	ImageView mImgIcon = null;
	TextView mTxtContent = null;
	ImageButton mBtnRemove = null;

	private String packageNameForAd = "";
	/**
	 * Stays 0 until setAdInfo parses a date; with 0 the current time is never below it, so
	 * needToShowMyAd and duringAdTime both return false.
	 */
	private long mShowLimitTime = 0;

	public MyAdView(Context context) {
		this(context, null);
	}

	public MyAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 自分自身を設定
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_adviwe, this);

		// Viewの取得
		mRlRoot = (RelativeLayout)findViewById(R.id.rlRoot_MyAdView);
		mImgIcon = (ImageView)findViewById(R.id.imgIcon_MyAdView);
		mTxtContent = (TextView)findViewById(R.id.txtContent_MyAdView);
		mBtnRemove = (ImageButton)findViewById(R.id.btnRemove_MyAdView);

		// リスナるセット
		mRlRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until setAdInfo has supplied a package name.
				if(!packageNameForAd.equals("")){
					Uri uri = Uri.parse("market://details?id=" + packageNameForAd);
					Intent intent =new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				}
			}
		});
		mBtnRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Editor editor = PreferenceManager.getDefaultSharedPreferences(
						getContext()).edit();
				// Tapping at time T stores T + 432,000,000, so needToShowMyAd returns false for
				// the next five days.
				editor.putLong(KEY_NEXT_TIME, (System.currentTimeMillis() + NEXT_SHOW_INTERVAL));
				editor.apply();

				// Only hides this view; showing it again is left to the caller.
				setVisibility(View.GONE);
			}
		});
	}

	// 広告向けメッセージを設定
	public void setAdsMessage(){

		// The deadline is formatted as a medium date in the device locale, and every "#date#" in
		// the string resource is replaced with it.
		String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mShowLimitTime);

		String original = getContext().getString(R.string.content_myadview);

		String message = original.replace(REPLACE_STR_DATE, date);

		setMessage(message);
	}

	// 広告除去済み向けメッセージを設定
	public void setRemovedAdsMessage(){

		String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(mShowLimitTime);

		String original = getContext().getString(R.string.removed_ads_myadview);

		String message = original.replace(REPLACE_STR_DATE, date);

		setMessage(message);
	}

	private void setMessage(String message){
		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				getContext()).edit();
		// Setting any message marks the ad as seen; isFirstTime stays false until
		// checkInstalledAdApp or duringAdTime sets the flag back to true.
		editor.putBoolean(KEY_AT_FIRST_TIME, false);
		editor.apply();

		mTxtContent.setText(message);
	}

	public boolean checkInstalledAdApp(){
		PackageManager pm = getContext().getPackageManager();

		try {
			// Used only for whether it throws: an absent package raises NameNotFoundException,
			// which resets the first-time flag.
			pm.getPackageInfo(packageNameForAd, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();

			Editor editor = PreferenceManager.getDefaultSharedPreferences(
					getContext()).edit();
			editor.putBoolean(KEY_AT_FIRST_TIME, true);
			editor.apply();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean duringAdTime(){
		long current = System.currentTimeMillis();

		if (current < mShowLimitTime) {
			return true;
		} else {
			// Once the deadline has passed, the flag goes back to true.
			Editor editor = PreferenceManager.getDefaultSharedPreferences(
					getContext()).edit();
			editor.putBoolean(KEY_AT_FIRST_TIME, true);
			editor.apply();
		}
		return false;
	}

	public boolean isFirstTime(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Defaults to true when no message setter has stored the flag yet.
		return prefs.getBoolean(KEY_AT_FIRST_TIME, true);
	}

	public boolean needToShowMyAd(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		long next = prefs.getLong(KEY_NEXT_TIME, 0);
		long current = System.currentTimeMillis();

		// Both conditions must hold: still before the deadline and past the snooze time. With no
		// snooze stored, next is 0 and only the deadline counts.
		if (current < mShowLimitTime && next < current) {
			return true;
		} else {
			return false;
		}
	}

	public void setAdInfo(String packagename, int iconId, String date) {
		try {
			packageNameForAd = packagename;
			mImgIcon.setImageResource(iconId);

			// The date string must match the medium date-time format of the Japanese locale; if
			// parsing fails, the package and icon are already applied but mShowLimitTime keeps its
			// previous value.
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPAN);

			Date d = format.parse(date);
			mShowLimitTime = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
