/*
 * Shows the ten most recently accessed bookmarks in a list or a grid chosen by settings, colored
 * and sized through ClsSettingManager. A tap opens the item in a browser; a long press switches to
 * edit mode 3, where checkbox taps add or remove IDs in the shared static ClsCmn.selectedIds. The
 * Clear button asks for confirmation, blanks accessDate for the selected rows so the query drops
 * them, and reloads the view. Edit mode and selection live in ClsCmn statics, so setEditMode is
 * the path that keeps the button, the selection and the activity in step.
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

public class FrgHistory extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	//////////////////////////////////////////////////////////////////////////
	// Member values
	//////////////////////////////////////////////////////////////////////////

	ActMain			mActivity = null;
	/**
	 * These views are bound in onCreateView, and the methods that use them assume it has run.
	 */
	RelativeLayout	mLayoutRoot = null;
	ListView		mListView = null;
	GridView		mGridView = null;
	Button			mBtnClear = null;


	//////////////////////////////////////////////////////////////////////////
	// Method (Override)
	//////////////////////////////////////////////////////////////////////////

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frag_history, container, false);

		mActivity = (ActMain) getActivity();

		mLayoutRoot = (RelativeLayout) layout.findViewById(R.id.rlHistoryRoot);
		mListView = (ListView) layout.findViewById(R.id.lvWebList_History);
		mGridView = (GridView) layout.findViewById(R.id.gvGrid_History);
		mBtnClear = (Button) layout.findViewById(R.id.btnClearH);

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		mBtnClear.setOnClickListener(this);
		// The button appears only in edit mode; setEditMode toggles it.
		mBtnClear.setVisibility(View.GONE);

		// Restores this tab's edit mode when the view is recreated while ClsCmn.editMode is still
		// 3; the selection is cleared in the process.
		if (ClsCmn.editMode == 3) setEditMode(true);

		reflectSetting();
		showWebListHistory();

		return layout;
	}

	@Override
	public void onClick(View clickedView) {
		if (clickedView.getId() == R.id.btnClearH) {
			// An empty selection only shows a hint, which also keeps the dialog from building its
			// ID list from a missing first element.
			if (ClsCmn.selectedIds.size() > 0) {
				showClearHistoryDlg(ClsCmn.selectedIds);
			} else {
				Toast.makeText(mActivity, R.string.select_items, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClsBookmarkItem item = (ClsBookmarkItem) parent.getItemAtPosition(position);

		// Any nonzero ClsCmn.editMode counts as editing here, not only 3.
		if (ClsCmn.editMode != 0) {						//// In edit mode
			// Only events with id -1 are handled as checkbox toggles, and for those the view is
			// cast to CheckBox. The checked state after the click decides whether the item's ID is
			// added or its first matching entry is removed.
			if (id == -1) {
				if (((CheckBox) view).isChecked()) {
					ClsCmn.selectedIds.add(item.id);
				} else {
					for (int iCounter = 0; iCounter < ClsCmn.selectedIds.size(); iCounter++) {
						if (ClsCmn.selectedIds.get(iCounter) == item.id) {
							ClsCmn.selectedIds.remove(iCounter);
							break;
						}
					}
				}
			}
		} else {										//// In normal mode
			runShowBrowser(item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean	bln = false;
		// Entering edit mode clears the selection before the pressed item is added, so that item
		// starts as the only selected ID. Returning true consumes the press, so no item click
		// follows it.
		if (ClsCmn.editMode == 0) {						//// In normal mode
			setEditMode(true);
			ClsBookmarkItem item = (ClsBookmarkItem) parent.getItemAtPosition(position);
			ClsCmn.selectedIds.add(item.id);
			bln = true;
		}
		return bln;
	}


	//////////////////////////////////////////////////////////////////////////
	// Method
	//////////////////////////////////////////////////////////////////////////

	/** Return "backPressed" event */
	public void backPressed() {
		// Back first leaves edit mode; it finishes the activity only from normal mode.
		if (ClsCmn.editMode != 0) {
			setEditMode(false);
		} else {
			mActivity.finish();
		}
	}

	/** Get bookmarks */
	private ArrayList<ClsBookmarkItem> getBookmarkItems() {
		ClsBookmarkManager bmman = new ClsBookmarkManager(mActivity);
		// Rows need a nonempty accessDate, must not be locked and must have type 1, and they are
		// ordered newest first. Clearing history blanks accessDate, which is how rows leave this
		// list.
		String sql = "SELECT _id, parentId, type, icon, title, url, lockedFlg, browser FROM WebList " +
			"WHERE accessDate<>'' AND lockedFlg<>1 AND type=1 ORDER BY accessDate DESC LIMIT 10";
		return bmman.createBookmarkItems(sql,null);
	}

	/** Reflect setting */
	public void reflectSetting() {
		try {
			ClsSettingManager setman = new ClsSettingManager(mActivity);

			//// GridView column width (image size plus margins on both sides)
			mGridView.setColumnWidth(setman.getImageSizeDensity() + (setman.getMarginSizeDensity() * 2));

			if (setman.getDispType().equals("list")) {
				ColorDrawable colorDrawable = new ColorDrawable(setman.getDividingLineColor());
				mListView.setDivider(colorDrawable);
				mListView.setDividerHeight(setman.getDividingLineSizeDensity());
			}

			if (setman.getGrad()) {
				GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { setman.getHistoryViewColor(), setman.getHistoryViewColor2() });
				// View.setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mLayoutRoot.setBackgroundDrawable(grad);
				} else {
					mLayoutRoot.setBackground(grad);
				}
			} else {
				mLayoutRoot.setBackgroundColor(setman.getHistoryViewColor());
			}

			if (setman.getDispType().equals("list")) {
				mListView.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Refresh webList of history tab */
	public void refreshWebListHistory() {
		// Saves the scroll state, rebuilds the adapter and then restores the state. The list
		// restores both the first visible position and its pixel offset, while the grid restores
		// only the position. When there is no first child, getChildAt(0) returns null, the call
		// throws, and the restore is skipped.
		ClsSettingManager setman = new ClsSettingManager(mActivity);
		if (setman.getDispType().equals("list")) {
			int iPostion = 0;
			int iOffset = 0;
			boolean blnReset = false;
			try {
				iPostion = mListView.getFirstVisiblePosition();
				iOffset = mListView.getChildAt(0).getTop();
			} catch (Exception e) {
				blnReset = true;
			}
			showWebListHistory();
			if (blnReset == false) mListView.setSelectionFromTop(iPostion, iOffset);
		} else {
			int iPostion = 0;
			boolean blnReset = false;
			try {
				iPostion  = mGridView.getFirstVisiblePosition();
				//// Fails when the grid has no visible child
				mGridView.getChildAt(0).getTop();
			} catch (Exception e) {
				blnReset = true;
			}
			showWebListHistory();
			if (blnReset == false) mGridView.setSelection(iPostion);
		}
	}

	/** Run open webpage on browser */
	public void runShowBrowser(ClsBookmarkItem item) {
		try {
			ClsSettingManager setman = new ClsSettingManager(mActivity);

			ClsBookmarkManager bmman = new ClsBookmarkManager(mActivity);
			// The exit flag is passed to openInBrowser and also decides below whether the activity
			// finishes.
			bmman.openInBrowser(item,setman.getExit());

			if (setman.getAutoSortClick()) {
				ClsCmn cls = new ClsCmn(mActivity);
				// Re-sorts the folder that holds the item, looked up through its parentId column.
				cls.autoSort(cls.getLongValById(item.id,"parentId"));
			}

			if (setman.getExit()) {					//// Whether or not exit is done
				ClsMyNotifyManager notiman = null;
				// The notification is cancelled only when exiting and the setting asks for it.
				if (setman.getCancelNotify()) {			//// Whether or not cancel notification is done
					notiman = new ClsMyNotifyManager(mActivity);
					notiman.cancelNotification();
				}

				mActivity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	/** Show webList of history tab */
	public void showWebListHistory() {
		// mActivity is null before onCreateView assigns it, and in that case nothing is loaded.
		if (mActivity != null) {
			ClsSettingManager setman = new ClsSettingManager(mActivity);

			ArrayList<ClsBookmarkItem> items = getBookmarkItems();

			if (setman.getDispType().equals("list")) {
				ClsBMAdapterForList adpList = new ClsBMAdapterForList(mActivity, items);
				mListView.setAdapter(adpList);
			} else {
				ClsBMAdapterForGrid adpGrid = new ClsBMAdapterForGrid(mActivity, items);
				mGridView.setAdapter(adpGrid);
			}
		}
	}

	/** Set edit mode for history tab */
	private void setEditMode(boolean blnEdit) {
		// The shared selection is cleared both when entering and when leaving edit mode, and the
		// activity is told of the change before the mode value is written.
		ClsCmn.selectedIds.clear();
		mActivity.procEditModeChanged(blnEdit);
		if (blnEdit == false) {
			ClsCmn.editMode = 0;
			mBtnClear.setVisibility(View.GONE);
		} else {
			ClsCmn.editMode = 3;
			mBtnClear.setVisibility(View.VISIBLE);
		}
	}

	/** Show clear history dialog */
	private void showClearHistoryDlg(final ArrayList<Long> ids) {
		new AlertDialog.Builder(mActivity)
			.setTitle(R.string.clear)
			.setMessage(R.string.sure)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ClsDBOpenHelper helper = new ClsDBOpenHelper(mActivity);
					SQLiteDatabase dbWriter = null;
					try {
						dbWriter = helper.getWritableDatabase();
						dbWriter.beginTransaction();
						try {
							// Builds the IN list from the selected IDs; for example 3, 7 and 9
							// give "UPDATE WebList SET accessDate='' WHERE _id IN(3, 7, 9)".
							String strIds = " IN(" + ids.get(0);
							for (int iCounter = 1; iCounter < ids.size(); iCounter++) {
								strIds += ", " + ids.get(iCounter);
							}
							strIds += ")";

							String sql = "UPDATE WebList SET accessDate='' WHERE _id" + strIds;
							dbWriter.execSQL(sql);
							// Marks success only after execSQL returns; endTransaction in finally
							// then commits the update, or rolls it back when it was not marked.
							dbWriter.setTransactionSuccessful();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
						} finally {
							dbWriter.endTransaction();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
					}
					if (dbWriter != null) dbWriter.close();

					// Runs whether or not the update succeeded: the selection is emptied and the
					// view reloaded, while edit mode stays on.
					ClsCmn.selectedIds.clear();
					refreshWebListHistory();
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}
}
