/*
 * Supplies the rows of the browser-choice list, each showing an app's icon, its name and a radio
 * button that mirrors the ListView's checked position. Row views are inflated once and then
 * recycled, with their child views kept in a ViewHolder stored in the row's tag. Icons come from
 * the shared ClsPackageInfoGetter cache.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * WebNavigatorの、ブラウザ選択ダイアログの用のアダプタークラス
 */
public class ClsSelectBrowserAdapter extends ArrayAdapter<ClsBrowserItem> {

	/**
	 * 対応付け
	 */
	private class ViewHolder{
		ImageView imgIcon;
		TextView txtAppName;
		RadioButton rbSelect;
	}
	
	private LayoutInflater mInflater = null;
	/**
	 * パッケージ情報取得クラス
	 */
	private ClsPackageInfoGetter mPkgInfoGtr = null;
	
	/**
	 * コンストラクタ
	 * @param context  コンテキスト
	 * @param list
	 */
	public ClsSelectBrowserAdapter(Context context, ArrayList<ClsBrowserItem> list) {
		super(context, 0, list);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPkgInfoGtr = new ClsPackageInfoGetter(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			// Inflated without a parent; the holder set as the tag lets recycled rows skip the
			// findViewById lookups.
			convertView = mInflater.inflate(R.layout.row_select_browser, null);
			//設定クラス
			holder = new ViewHolder();
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon_browserDlg);
			holder.txtAppName = (TextView)convertView.findViewById(R.id.txtAppName_browserDlg);
			holder.rbSelect = (RadioButton)convertView.findViewById(R.id.rbSelect_browserDlg);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		ClsBrowserItem item = this.getItem(position);
		//リストにアイコンを追加
		Drawable icon = mPkgInfoGtr.getIcon(item.packageName);
		if (icon != null) {
			// The cached Drawable can be the same object shown in other rows, so its alpha is
			// reset to fully opaque each time it is bound.
			icon.setAlpha(255);
		}
		holder.imgIcon.setImageDrawable(icon);
		//アプリケーション名
		holder.txtAppName.setText(item.appName);
		//選択
		int selectedPos = ((ListView)parent).getCheckedItemPosition();
		// Both branches are needed because a recycled row may still carry the checked state of the
		// row it last showed.
		if(position == selectedPos){
			holder.rbSelect.setChecked(true);
		}
		else{
			holder.rbSelect.setChecked(false);
		}
		return convertView;
	}
}
