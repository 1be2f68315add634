/*
 * Lays out a drawer from the drawer_view layout: a header image, an expandable list built from a
 * menu resource, and a container for ads. setItems inflates the menu and hands it to a new
 * NavigationDrawerAdapter; removeItem and release cast the list's adapter, so they need setItems
 * to have been called first. Clicks on child items and on groups without a submenu are passed as
 * MenuItems to the registered OnDrawerItemClickListener, while groups with a submenu just expand
 * or collapse.
 */
package com.selvato.navigationdrawerhelper;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class NavigationDrawerView extends LinearLayout implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	HeaderImageView mImgHeader = null;
	ExpandableListView mDrawerList = null;
	LinearLayout mLinAds = null;

	private OnDrawerItemClickListener mListener = null;

	public NavigationDrawerView(Context context) {
		this(context, null);
	}

	public NavigationDrawerView(Context context, AttributeSet attrs) {

		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.drawer_view, this);


		mImgHeader = (HeaderImageView)findViewById(R.id.imgHeader);
		mDrawerList = (ExpandableListView)findViewById(R.id.lvNaviDrawer_drawer);
		mLinAds = (LinearLayout)findViewById(R.id.linAds_drawer);

		//スクロールバーの設定
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);

		//リストを単一選択モードに設定
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mDrawerList.setDivider(null);			// 区切り線無し
		mDrawerList.setChildDivider(null);
		mDrawerList.setScrollingCacheEnabled(false);
		// The list's own indicators are turned off because the adapter draws its own arrow in each
		// group row.
		mDrawerList.setGroupIndicator(null);
		mDrawerList.setChildIndicator(null);

		mDrawerList.setOnGroupClickListener(this);
		mDrawerList.setOnChildClickListener(this);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if(mListener != null){
			// The adapter is the one installed by setItems.
			NavigationDrawerAdapter adapter = (NavigationDrawerAdapter)parent.getExpandableListAdapter();
			MenuItem item = adapter.getChild(groupPosition, childPosition);

			mListener.onDrawerItemClick(item);
		}
		// Returning false lets the list do its default handling as well.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		if(mListener != null){
			NavigationDrawerAdapter adapter = (NavigationDrawerAdapter)parent.getExpandableListAdapter();
			MenuItem item = adapter.getGroup(groupPosition);

			// Groups with a submenu only expand or collapse; just leaf groups are reported as a
			// selection.
			if(!item.hasSubMenu()){
				mListener.onDrawerItemClick(item);
			}
		}
		// False keeps the default expand and collapse behaviour for groups with a submenu.
		return false;
	}

	public interface OnDrawerItemClickListener{
		/**
		 * アイテム選択時に呼ばれるリスナ
		 * @param item 選択されたアイテム
		 */
		public void onDrawerItemClick(MenuItem item);
	}

	/**
	 * 解放
	 */
	public void release(){
		mImgHeader.setImageDrawable(null);
		mImgHeader.setImageBitmap(null);

		((NavigationDrawerAdapter)mDrawerList.getExpandableListAdapter()).clear();
		mDrawerList.setAdapter((NavigationDrawerAdapter)null);

		mLinAds.removeAllViews();
		// After release the ad container is null, so the view is not meant to be used again.
		mLinAds = null;
	}

	/**
	 * アクションを削除
	 */
	public void removeItem(int groupPosition){
		NavigationDrawerAdapter adapter = ((NavigationDrawerAdapter)mDrawerList.getExpandableListAdapter());
		adapter.removeItem(groupPosition);
		// Needed so the list redraws with the group removed.
		adapter.notifyDataSetChanged();
	}

	/**
	 * @param resId ヘッダー画像リソースID
	 */
	public void setHeaderImage(int resId){
		mImgHeader.setScaleType(ImageView.ScaleType.FIT_XY);
		mImgHeader.setImageResource(resId);
	}

	/**
	 * アクション項目の設定
	 * @param resourceId メニューリソースID
	 */
	public void setItems(int resourceId){

		// MenuBuilder provides a concrete Menu for MenuInflater to fill from the resource.
		Menu menu = new MenuBuilder(getContext());
		MenuInflater inflater = new MenuInflater(getContext());
		inflater.inflate(resourceId, menu);

		// Each call installs a new adapter, replacing the items of any earlier call.
		mDrawerList.setAdapter(new NavigationDrawerAdapter(getContext(), menu));
	}

	/**
	 * リスナーの登録
	 */
	public void setOnDrawerItemClickListener(OnDrawerItemClickListener listener){
		mListener = listener;
	}
}
