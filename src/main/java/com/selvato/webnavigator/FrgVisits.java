/*
 * Shows up to ten of the most visited bookmark rows, ordered by access count, in either a list or
 * a grid depending on the display type setting. A tap opens the item in a browser. A long tap
 * enters a visits edit mode, where checkboxes collect ids in the shared ClsCmn.selectedIds list
 * and the clear button resets those rows' counts to zero in a single transaction. The mode is kept
 * in the shared ClsCmn.editMode value (2 here, 0 for none), so a re-created view restores it and
 * the back key leaves it before finishing the activity. reflectSetting applies the divider, column
 * width, background and view visibility from ClsSettingManager.
 */
package com.selvato.webnavigator;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

//【訪問フラグメント】
public class FrgVisits extends Fragment implements View.OnClickListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ActMain mActivity = null;
	RelativeLayout mLayoutRoot = null;
	ListView mListView = null;
	GridView mGridView = null;
	Button mBtnClear = null;
	
	// ★ブックマークアイテムリスト取得
	private ArrayList<ClsBookmarkItem> getBookmarkItems() {

		// visitsの条件（アクセスカウンタありのブックマークをアクセスカウンタが大きい順に検索）
		String sqlWebList = "SELECT _id, parentId, type, icon, title, url, lockedFlg, browser"
				+ " FROM WebList WHERE accessCnt<>0 AND lockedFlg<>1 AND type=1" +
				" ORDER BY accessCnt DESC LIMIT 10";			//accessCntの降順

		// The query takes rows of type 1 with a non-zero access count and a locked flag other than
		// 1, highest count first, capped at ten.
		ClsBookmarkManager obBmMng = new ClsBookmarkManager(mActivity);
		return obBmMng.createBookmarkItems(sqlWebList, null);
	}
	
	// 編集モード設定
	private void setEditMode(boolean mode) {
		// The selection is cleared on both entering and leaving edit mode, so ids never carry over
		// from one session to the next.
		ClsCmn.selectedIds.clear();					//選択IDのクリア
		mActivity.procEditModeChanged(mode);
		if (mode) {
			// Value 2 marks visits edit mode; onCreateView checks for exactly 2, while the other
			// handlers only compare against 0.
			ClsCmn.editMode = 2;	//訪問の編集モードに変更
			mBtnClear.setVisibility(View.VISIBLE);		//訪問クリア表示
		} else {
			ClsCmn.editMode = 0;
			mBtnClear.setVisibility(View.GONE);			//訪問クリア非表示
		}
	}

	// ★訪問クリアダイアログ表示
	// ＠表示更新
	private void showClearVisitsDlg(final ArrayList<Long> selectedIds) {
		new AlertDialog.Builder(mActivity)
			.setTitle(R.string.clear)
			.setMessage(R.string.sure)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
			ClsDBOpenHelper helper = new ClsDBOpenHelper(mActivity);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
				db.beginTransaction();
				try {
					//訪問クリアを実行
					//訪問カウントを0にする
					String idSQL = " IN(" + String.valueOf(selectedIds.get(0));
					// Builds the IN list, so ids 5, 9 and 12 give " IN(5, 9, 12)"; the first id is
					// read without a guard, so the list must be non-empty, which onClick checks
					// before opening the dialog.
					for(int i = 1; i < selectedIds.size(); i++) {
						idSQL = idSQL + ", " + String.valueOf(selectedIds.get(i));
					}
					idSQL = idSQL + ")";
					String strSQL = "UPDATE WebList SET accessCnt=0 WHERE _id" + idSQL;
					db.execSQL(strSQL);

					// Without this mark, endTransaction rolls the update back, so a failed update
					// leaves every count unchanged.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
				} finally {
					db.endTransaction();	//コミット処理
				}
			} catch (Exception e) {
				// Reached when getting the database or starting the transaction throws; if the
				// database was never obtained, db stays null and the close below is skipped.
				e.printStackTrace();
				Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
			}

			if (db != null) {
				db.close();
			}
			ClsCmn.selectedIds.clear();				//選択IDのクリア
			
			// Re-runs the query so the cleared rows drop out, keeping the current scroll position.
			refreshWebListVisits();					//訪問ビューの再表示
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}
	
	// ★戻るキーが押された
	public void backPressed() {
		
		// Back first leaves any edit mode, and the activity is closed only from normal mode.
		if (ClsCmn.editMode != 0) {
			setEditMode(false);		//編集モード解除
		} else {
			mActivity.finish();
		}
	}

	/**
	 * 訪問表示を無効化する
	 */
	public void invalidateWebListVisits() {
		try {
			ClsSettingManager c = new ClsSettingManager(mActivity);

			// Only the view matching the display type is invalidated, because reflectSetting hides
			// the other one.
			if (c.getDispType().equals("list")){
				mListView.invalidateViews();
			} else {
				mGridView.invalidateViews();
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnClearV:	//訪問クリアボタン
			// An empty selection shows a hint instead of the dialog, since the dialog's SQL needs
			// at least one id.
			if (ClsCmn.selectedIds.size() > 0                              ) {
				showClearVisitsDlg(ClsCmn.selectedIds);		//訪問クリアダイアログ表示
			} else {
				Toast.makeText(mActivity, R.string.select_items, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frag_visits, container, false);
		// The hosting activity must be ActMain, or this cast throws.
		mActivity = (ActMain)getActivity();
		mLayoutRoot =(RelativeLayout)view.findViewById(R.id.rlVisitsRoot);	//【ルートレイアウト】
		mListView = (ListView)view.findViewById(R.id.lvWebList_Visits);		//【WebListリストビュー】
		mGridView = (GridView)view.findViewById(R.id.gvGrid_Visits);		//【WebListグリッドビュー】
		mBtnClear = (Button)view.findViewById(R.id.btnClearV);			//【訪問クリアボタン】
		
		mListView.setOnItemClickListener(this);					//WebListリストビュー  タップとロングタップのリスナ
		mListView.setOnItemLongClickListener(this);
		mGridView.setOnItemClickListener(this);					//WebListグリッドビュー  タップとロングタップのリスナ
		mGridView.setOnItemLongClickListener(this);
		mBtnClear.setOnClickListener(this);						//訪問クリアボタンのリスナ
		
		// The button starts hidden; if the shared mode is already 2, for example after
		// re-creation, setEditMode shows it again, which also clears the shared selection.
		mBtnClear.setVisibility(View.GONE);
		if (ClsCmn.editMode == 2) {
			setEditMode(true);
		}
		reflectSetting();
		showWebListVisits();	//WebListを訪問表示
		
		return view;
	}

	// 【リストクリック】
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClsBookmarkItem item = (ClsBookmarkItem)parent.getItemAtPosition(position);
				
		if (ClsCmn.editMode != 0) {		//●編集モード中
			// Here id -1 is taken as a tap on the row's checkbox, with the checkbox as the view,
			// and any other tap in edit mode does nothing.
			if (id == -1L) {	//チェックボックスのクリック
				CheckBox chkBox = (CheckBox)view;
				if (chkBox.isChecked()) {
					ClsCmn.selectedIds.add(item.id);
				} else {
					// Removes only the first entry for this item and stops.
					for (int i = 0; i < ClsCmn.selectedIds.size(); i++) {
						if (ClsCmn.selectedIds.get(i) == item.id) {
							ClsCmn.selectedIds.remove(i);
							break;
						}
					}
				}
			}
		} else {												//●通常モード
			runShowBrowser(item);	//ブラウザで表示
		}
	}

	// 【リストロングクリック】
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean bRet = true;
		
		// In normal mode a long tap enters edit mode and preselects the pressed item; in edit mode
		// it returns false, so the event is not consumed.
		if (ClsCmn.editMode == 0) {	//●通常モード
			//＜処理＞
			//・選択ＩＤへ追加
			setEditMode(true);
			// The item is added after setEditMode because that call clears the selection.
			ClsBookmarkItem item = (ClsBookmarkItem)parent.getItemAtPosition(position);
			ClsCmn.selectedIds.add(item.id);
		} else {
			bRet = false;
		}

		return bRet;
	}

	// 【設定反映】
	public void reflectSetting() {

		try {
			ClsSettingManager c = new ClsSettingManager(mActivity);

			// Each column is the image size plus a margin on both sides, so an image of 96 and a
			// margin of 8 give 112.
			mGridView.setColumnWidth(c.getImageSizeDensity() + c.getMarginSizeDensity() * 2);	//トータルの画像サイズを指定

			if (c.getDispType().equals("list")){
				//仕切り線のサイズ、色を設定
				ColorDrawable colorDrawable = new ColorDrawable(c.getDividingLineColor());	//仕切り線の色
				mListView.setDivider(colorDrawable);	//仕切り線の色を設定 ＠ここで仕切り線の色を設定
				mListView.setDividerHeight(c.getDividingLineSizeDensity());									//仕切り線のサイズ（ピクセル値（dp））を設定
			}
			//ビューの背景色を設定
			if (c.getGrad()){	// グラデーションチェック
				GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] {c.getVisitsViewColor(), c.getVisitsViewColor2()});	//グラデーションの開始色と終了色
				//メインレイアウトに背景を設定
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mLayoutRoot.setBackgroundDrawable(grad);
				} else {
					mLayoutRoot.setBackground(grad);
				}
			} else {
				mLayoutRoot.setBackgroundColor(c.getVisitsViewColor());
			}
			//リストビューの可視状態設定
			if (c.getDispType().equals("list")){	//表示タイプが、リストの場合
				mListView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else{
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * WebListの訪問表示を更新する
	 */
	public void refreshWebListVisits() {
		ClsSettingManager c = new ClsSettingManager(mActivity);
		
		if (c.getDispType().equals("list")) {	// 表示タイプがリストの場合
			// (1)表示アイテム先頭位置の取得
			int index = 0;
			int top = 0;
			boolean hasPosition = false;
			try {
				index = mListView.getFirstVisiblePosition();
				// With no rows shown, getChildAt(0) is null, so getTop throws and hasPosition
				// stays false; top is the first visible row's pixel offset.
				top = mListView.getChildAt(0).getTop();	// 子ビューがない場合は例外
				hasPosition = true;
			} catch (Exception e) {}
			
			// (2)データ表示
			showWebListVisits();
			
			// (3)表示アイテム先頭位置の調整
			if (hasPosition) {
				// Replacing the adapter resets the scroll, so the same first row is restored at
				// the same offset.
				mListView.setSelectionFromTop(index, top);
			}
		} else {				// 表示タイプがグリッドの場合
			// (1)表示アイテム先頭位置の取得
			int index = 0;
			boolean hasPosition = false;
			try {
				index = mGridView.getFirstVisiblePosition();
				// This only checks that a child exists; the grid is restored by index, without an
				// offset.
				mGridView.getChildAt(0).getTop();	// 子ビューがない場合は例外
				hasPosition = true;
			} catch (Exception e) {}
			
			// (2)データ表示
			showWebListVisits();
			
			// (3)表示アイテム先頭位置の調整
			if (hasPosition) {
				mGridView.setSelection(index);
			}
		}
	}

	/**
	 * 指定のブックマークアイテムをブラウザで「開く」
	 */
	public void runShowBrowser(ClsBookmarkItem item) {
		try {
			ClsSettingManager c = new ClsSettingManager(mActivity);
			ClsBookmarkManager clsBm = new ClsBookmarkManager(mActivity);
			clsBm.openInBrowser(item, c.getExit());	//	ブラウザで表示

			//自動ソート（クリック）がチェックされている場合
			if (c.getAutoSortClick()) {
				ClsCmn clsCmn = new ClsCmn(mActivity);

				// autoSort is given the parent id of the opened item, read from its stored row.
				long parentId = clsCmn.getLongValById(item.id, "parentId");		//クリックしたアイテムがある親ＩＤ
				clsCmn.autoSort(parentId);
			}

			//ブラウザ起動時に終了するにチェックがある場合
			if (c.getExit()) {
				//全画面を終了したときに通知を閉じるのチェックがある場合
				if (c.getCancelNotify()) {
					//＜処理＞
					//クイック起動している通知を閉じる
					ClsMyNotifyManager mgrNotify = new ClsMyNotifyManager(mActivity);
					mgrNotify.cancelNotification();
				}
				// The activity is finished only after the browser has opened and any sort has run.
				mActivity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 訪問表示を行う（WebListVisits）
	 */
	public void showWebListVisits() {

		// Does nothing if onCreateView has not yet set the activity.
		if (mActivity != null) {	//アクティビティ未取得時は何もしない
			// (1)ブックマークアイテムリスト取得
			ArrayList<ClsBookmarkItem> itemArray = getBookmarkItems();

			// (2)表示
			ClsSettingManager c = new ClsSettingManager(mActivity);
			if(c.getDispType().equals("list")){
				// A new adapter is built on each call, so every refresh shows the current query
				// result.
				ClsBMAdapterForList arrayAdapter = new ClsBMAdapterForList(mActivity, itemArray);
				mListView.setAdapter(arrayAdapter);
			} else{
				ClsBMAdapterForGrid arrayAdapter = new ClsBMAdapterForGrid(mActivity, itemArray);
				mGridView.setAdapter(arrayAdapter);
			}
		}
	}
}
