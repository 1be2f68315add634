/*
 * Presents an Android Menu as a two-level expandable list: top-level menu items are the groups and
 * the items of each group's submenu are its children. Rows are inflated once and then reused, with
 * a holder kept in the view's tag so each bind only resets icon, title and indicator. Groups
 * without a submenu report no children, and groups with one show an opened or closed indicator
 * drawn by this adapter. clear empties the menu, after which the list reports no groups.
 */
package com.selvato.navigationdrawerhelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater    = null;	// Viewの展開

	private Menu mMenu = null;					// メニューの中身

	public NavigationDrawerAdapter(Context context, Menu menu) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenu = menu;
	}

	// 破棄
	public void clear(){
		mInflater = null;
		// Clearing the menu makes getGroupCount return 0, so the list asks for no more rows.
		mMenu.clear();
	}

	@Override
	public MenuItem getChild(int groupPosition, int childPosition) {
		// Only reached for groups with a submenu, since getChildrenCount reports 0 children for
		// the others.
		MenuItem groupItem = mMenu.getItem(groupPosition);
		MenuItem childItem = groupItem.getSubMenu().getItem(childPosition);
		return childItem;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the position, so it is unique only within one group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		ChildViewHolder holder;

		// A null view means there is nothing to recycle: inflate a row and store its holder in the
		// tag for later binds.
		if(view == null) {
			// View の展開
			view = mInflater.inflate(R.layout.drawer_list_item_child, null);

			holder = new ChildViewHolder();
			holder.imgIcon = (ImageView)view.findViewById(R.id.imgIcon_child_drawer);
			holder.txtTitle = (TextView)view.findViewById(R.id.txtTitle_child_drawer);
			view.setTag(holder);
		}
		else {
			holder = (ChildViewHolder)view.getTag();
		}

		// アイコンとタイトルを設定
		MenuItem groupItem = mMenu.getItem(groupPosition);
		MenuItem item = groupItem.getSubMenu().getItem(childPosition);
		Drawable icon = item.getIcon();
		holder.imgIcon.setImageDrawable(icon);
		holder.txtTitle.setText(item.getTitle());

		// アイコンがない場合は非表示
		if(icon == null) {
			holder.imgIcon.setVisibility(View.GONE);
		}
		else {
			holder.imgIcon.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// サブメニューが存在すれば、その個数を返す
		MenuItem group = mMenu.getItem(groupPosition);
		if(group.hasSubMenu()){
			return group.getSubMenu().size();
		}
		else{
			return 0;
		}
	}

	@Override
	public MenuItem getGroup(int groupPosition) {
		return mMenu.getItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Without a menu the list shows no groups.
		return mMenu != null ? mMenu.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The menu item's ID, so that the stable IDs follow a group when another is removed.
		return mMenu.getItem(groupPosition).getItemId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		GroupViewHolder holder;

		if(view == null) {
			// View の展開
			view = mInflater.inflate(R.layout.drawer_list_item_group, null);

			holder = new GroupViewHolder();
			holder.imgIcon = (ImageView)view.findViewById(R.id.imgIcon_drawer);
			holder.txtTitle = (TextView)view.findViewById(R.id.txtTitle_drawer);
			holder.imgIndicator = (ImageView)view.findViewById(R.id.imgIndicator_drawer);
			view.setTag(holder);
		}
		else {
			holder = (GroupViewHolder)view.getTag();
		}

		// アイコンとタイトルを設定
		MenuItem group = mMenu.getItem(groupPosition);
		Drawable icon = group.getIcon();
		holder.imgIcon.setImageDrawable(icon);
		holder.txtTitle.setText(group.getTitle());

		// アイコンがない場合は非表示
		if(icon == null) {
			holder.imgIcon.setVisibility(View.GONE);
		}
		else {
			holder.imgIcon.setVisibility(View.VISIBLE);
		}
		
		// インディケーター
		if(group.hasSubMenu()){
			int resId = isExpanded ? R.drawable.ic_indicator_opened_drawer : R.drawable.ic_indicator_closed_drawer;
			holder.imgIndicator.setImageResource(resId);
		}
		else{
			// Leaf groups clear the image so a recycled row does not keep an arrow from an
			// expandable group.
			holder.imgIndicator.setImageDrawable(null);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids come from getGroupId and child ids from getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The caller must call notifyDataSetChanged afterwards for the list to redraw, as
	 * NavigationDrawerView.removeItem does.
	 */
	public void removeItem(int groupPosition){
		mMenu.removeItem(groupPosition);
	}

	private class GroupViewHolder{
		ImageView imgIcon;
		TextView txtTitle;
		ImageView imgIndicator;
	}
	private class ChildViewHolder{
		ImageView imgIcon;
		TextView txtTitle;
	}
}
