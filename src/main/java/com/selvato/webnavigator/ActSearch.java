/*
 * Searches bookmark titles and lets the user act on the matches in bulk. A search from the options
 * menu runs a SQL LIKE query through ClsBookmarkManager, and the rows appear in a list or a grid
 * chosen by the display-type setting. Checking rows fills the static ClsCmn.selectedIds list,
 * which the copy, move, shortcut and delete buttons read. onResume and onPause empty that list and
 * switch ClsCmn.editMode, so a selection lasts only while the screen is in front. Locked items
 * join the results only after the password dialog has been passed.
 */
package com.selvato.webnavigator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The activity is its own listener for the checkbox, both item views and the five buttons, and
 * each callback dispatches by view id.
 */
public class ActSearch extends AppCompatActivity
		implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Set once the password dialog succeeds and never reset, so later checks of the locked-items
	 * box in the same activity instance skip the prompt.
	 */
	private boolean mIsPassed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_search);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.tbSearch);
		setSupportActionBar(toolbar);

		CheckBox cbIncludeLockedItem_Search = (CheckBox) findViewById(R.id.cbIncludeLockedItem_Search);
		ListView lvWebList_Search = (ListView) findViewById(R.id.lvWebList_Search);
		GridView gvGrid_Search = (GridView) findViewById(R.id.gvGrid_Search);
		Button btnCopy_Search = (Button) findViewById(R.id.btnCopy_Search);
		Button btnMove_Search = (Button) findViewById(R.id.btnMove_Search);
		Button btnShortcut_Search = (Button) findViewById(R.id.btnShortcut_Search);
		Button btnDelete_Search = (Button) findViewById(R.id.btnDelete_Search);
		Button btnSelectAll_Search = (Button) findViewById(R.id.btnSelectAll_Search);

		cbIncludeLockedItem_Search.setOnCheckedChangeListener(this);
		lvWebList_Search.setOnItemClickListener(this);
		lvWebList_Search.setOnItemLongClickListener(this);
		gvGrid_Search.setOnItemClickListener(this);
		gvGrid_Search.setOnItemLongClickListener(this);
		btnCopy_Search.setOnClickListener(this);
		btnMove_Search.setOnClickListener(this);
		btnShortcut_Search.setOnClickListener(this);
		btnDelete_Search.setOnClickListener(this);
		btnSelectAll_Search.setOnClickListener(this);

		// Must run after setContentView because it looks the views up; it only styles them, and
		// both views stay empty until the first search.
		reflectSetting();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbIncludeLockedItem_Search:
				// Only a change to checked asks for the password. Cancelling the dialog unchecks
				// the box, which re-enters this method with isChecked false and does nothing.
				if (!mIsPassed && isChecked) {
					ClsPasswordDlg clsDlg = new ClsPasswordDlg(ActSearch.this);
					clsDlg.setOnPassedListener(new ClsPasswordDlg.OnPassedListener() {
						@Override
						public void onPassed() {
							mIsPassed = true;
						}
					});
					clsDlg.setOnCancelListener(new ClsPasswordDlg.OnCancelListener() {
						@Override
						public void onCancel() {
							buttonView.setChecked(false);
						}
					});
					clsDlg.show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSelectAll_Search:
				selectAll();
				break;
			case R.id.btnCopy_Search:
				// Each action button needs at least one selected row; with an empty selection it
				// only shows a hint toast.
				if (ClsCmn.selectedIds.size() > 0) {
					showFolderSelectIntent(ClsCmn.selectedIds, ActSelectFolder.MODE_COPY);
				} else {
					Toast.makeText(ActSearch.this, R.string.select_items,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnMove_Search:
				if (ClsCmn.selectedIds.size() > 0) {
					showFolderSelectIntent(ClsCmn.selectedIds, ActSelectFolder.MODE_MOVE);
				} else {
					Toast.makeText(ActSearch.this, R.string.select_items,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnShortcut_Search:
				if (ClsCmn.selectedIds.size() > 0) {
					createShortcuts(ClsCmn.selectedIds);
				} else {
					Toast.makeText(ActSearch.this, R.string.select_items,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnDelete_Search:
				if (ClsCmn.selectedIds.size() > 0) {
					showDeleteDlg(ClsCmn.selectedIds);
				} else {
					Toast.makeText(ActSearch.this, R.string.select_items,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClsBookmarkItem item = (ClsBookmarkItem) parent.getItemAtPosition(position);
		// When id is -1, view is cast to the checkbox, and its checked state decides between
		// adding and removing the id. Any other id opens the bookmark in a browser.
		if (id == -1) {
			// チェックボックスが操作された場合
			if (!((CheckBox) view).isChecked()) {
				// Only the first entry equal to item.id is removed; if the id was never selected,
				// the list is left unchanged.
				for (int i = 0; i < ClsCmn.selectedIds.size(); i++) {
					if (ClsCmn.selectedIds.get(i).longValue() == item.id) {
						ClsCmn.selectedIds.remove(i);
						return;
					}
				}
				return;
			}
			ClsCmn.selectedIds.add(item.id);
		} else {
			showBrowser(item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ClsBookmarkItem item = (ClsBookmarkItem) parent.getItemAtPosition(position);
		// A long press on either view opens the edit / move-to-folder menu. Returning true
		// consumes the event so no click follows.
		showCmdDlg(item);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mnuSearch:
				EditText txtSearchWord_Search = (EditText) findViewById(R.id.txtSearchWord_Search);
				CheckBox cbIncludeLockedItem_Search = (CheckBox) findViewById(R.id.cbIncludeLockedItem_Search);
				// The word and the locked-items box are read at press time, so changing either
				// afterwards has no effect until the next search.
				searchBookmarks(txtSearchWord_Search.getEditableText().toString(),
						cbIncludeLockedItem_Search.isChecked());
				break;
		}
		// True is returned for every menu item, whether or not the switch handled it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each time the screen comes to the front, selectMode is zeroed and setEditMode(true) sets
		// editMode to 4, shows the command buttons and empties the selection.
		ClsCmn.selectMode = 0;
		setEditMode(true);
	}

	@Override
	public void onPause() {
		// Runs before super.onPause, so leaving the screen always puts editMode back to 0 with an
		// empty selection.
		setEditMode(false);
		super.onPause();
	}

	private void moveToFolder(ClsBookmarkItem item) {
		Intent intent = new Intent(this, ActMain.class);
		intent.putExtra("parentId", item.parentId);
		intent.putExtra("forcedisp", true);
		startActivity(intent);
	}

	private void showCmdDlg(final ClsBookmarkItem item) {
		//AlertDialog.Builderクラスを引数（Context）を指定して初期化
		String[] items = {getString(R.string.edit), getString(R.string.move_to_folder)};

		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								showEditDlg(item);
								break;
							case 1:
								moveToFolder(item);
								break;
							default:
								break;
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	private void reflectSetting() {
		ClsSettingManager clsSettingManager =
				new ClsSettingManager(ActSearch.this);

		RelativeLayout rlSearchRoot = (RelativeLayout) findViewById(R.id.rlSearchRoot);
		ListView lvWebList_Search = (ListView) findViewById(R.id.lvWebList_Search);
		GridView gvGrid_Search = (GridView) findViewById(R.id.gvGrid_Search);

		// Each grid column fits one image plus a margin on both sides; for example, an image size
		// of 48 and a margin of 8 give 48 + 8 * 2 = 64.
		gvGrid_Search.setColumnWidth(
				clsSettingManager.getImageSizeDensity() +
						clsSettingManager.getMarginSizeDensity() * 2);

		// Divider colour and height apply only in list mode; the grid keeps its defaults.
		if (clsSettingManager.getDispType().equals("list")) {
			lvWebList_Search.setDivider(new ColorDrawable(clsSettingManager.getDividingLineColor()));
			lvWebList_Search.setDividerHeight(clsSettingManager.getDividingLineSizeDensity());
		}

		// グラデーションを使うかで背景を設定
		if (clsSettingManager.getGrad()) {
			GradientDrawable folderDrawable =
					new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{clsSettingManager.getFolderViewColor(), clsSettingManager.getFolderViewColor2()});
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable with the same top-to-bottom gradient from the first folder
			// colour to the second.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				rlSearchRoot.setBackgroundDrawable(folderDrawable);
			else
				rlSearchRoot.setBackground(folderDrawable);
		} else {
			rlSearchRoot.setBackgroundColor(
					clsSettingManager.getFolderViewColor());
		}

		// Exactly one of the two views is visible. setWeblist, invalidateWebList and selectAll
		// pick their view by the same display-type test, so all of them must agree.
		if (clsSettingManager.getDispType().equals("list")) {
			lvWebList_Search.setVisibility(View.VISIBLE);
			gvGrid_Search.setVisibility(View.GONE);
		} else {
			lvWebList_Search.setVisibility(View.GONE);
			gvGrid_Search.setVisibility(View.VISIBLE);
		}

	}

	public void showBrowser(ClsBookmarkItem item) {
		try {
			ClsSettingManager clsSettingManager =
					new ClsSettingManager(getApplicationContext());

			// The id is stored under the same name as ActPref.KEY_LASTACCESSID. apply writes it
			// asynchronously, so the browser launch does not wait for the disk.
			SharedPreferences.Editor editor =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			editor.putLong("key_lastaccessid", item.id);
			editor.apply();

			ClsBookmarkManager clsBookmarkManager =
					new ClsBookmarkManager(this);
			// getExit is passed to openInBrowser and reused below to decide whether this screen
			// closes after the launch.
			clsBookmarkManager.openInBrowser(item, clsSettingManager.getExit());

			// With auto sort on click enabled, the folder holding the opened bookmark is re-sorted
			// after the launch.
			if (clsSettingManager.getAutoSortClick()) {
				new ClsCmn(getApplicationContext()).autoSort(item.parentId);
			}

			if (clsSettingManager.getExit()) {
				if (clsSettingManager.getCancelNotify()) {
					// 通知を消す
					new ClsMyNotifyManager(getApplicationContext()).cancelNotification();
				}
				// このアクティビティを終了する
				finish();
			}

		} catch (Exception e) {
			// Any exception from the steps above, including the launch, ends in a failure toast;
			// steps already done, such as saving the last access id, are not undone.
			e.printStackTrace();
			Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	// 検索
	private void searchBookmarks(String searchWord, boolean isIncludingLockItems) {
		// Only rows with type 1 are searched. The word is bound to the ? placeholder wrapped in %
		// wildcards, so "news" becomes "%news%" and matches any title containing it, such as
		// "Daily news feed".
		String sql =
				"SELECT _id, parentId, type, icon, title, url, lockedFlg, browser" +
						" FROM WebList" +
						" WHERE ";

		String strWhereClause = "";
		// Without the locked-items box, lockedFlg = 0 drops locked rows from the results.
		if (isIncludingLockItems) {
			strWhereClause += "type = 1 AND title LIKE ?";
		} else {
			strWhereClause += "type = 1 AND title LIKE ?" + " AND lockedFlg = 0";//パスロック：未使用
		}
		String[] whereArgs = {"%" + searchWord + "%"};
		sql += strWhereClause;

		// The old selection is emptied before the new results are shown, since its ids may not be
		// among them.
		ClsCmn.selectedIds.clear();
		ClsBookmarkManager clsBookmarkManager = new ClsBookmarkManager(this);
		ArrayList<ClsBookmarkItem> weblist = clsBookmarkManager.createBookmarkItems(sql, whereArgs);
		setWeblist(weblist);
	}

	private void showFolderSelectIntent(ArrayList<Long> selectedIds, int selectMode) {

		// The selection is emptied only after startActivity has been called with the ids as an
		// extra.
		showFolderSelectIntentSub(selectedIds, selectMode);

		//選択リストのクリア
		ClsCmn.selectedIds.clear();
	}

	private void setWeblist(ArrayList<ClsBookmarkItem> weblist) {
		ClsSettingManager clsSettingManager = new ClsSettingManager(this);

		// 表示形式：リスト
		if (clsSettingManager.getDispType().equals("list")) {
			ClsBMAdapterForList adapter = new ClsBMAdapterForList(this, weblist);
			ListView lvWebList_Search = (ListView) findViewById(R.id.lvWebList_Search);
			lvWebList_Search.setAdapter(adapter);
		} else {// 表示形式：画像
			ClsBMAdapterForGrid adapter = new ClsBMAdapterForGrid(this, weblist);
			GridView gvGrid_Search = (GridView) findViewById(R.id.gvGrid_Search);
			gvGrid_Search.setAdapter(adapter);
		}
	}

	/**
	 * Title and parent folder come from the first selected id only. With ids [7, 9] and id 7
	 * titled "Docs", the selector receives "Docs...". selectedIds must be non-empty, which the
	 * copy and move buttons check before calling.
	 */
	public void showFolderSelectIntentSub(ArrayList<Long> selectedIds, int selectMode) {

		ClsCmn clsCmn = new ClsCmn(getApplicationContext());
		long targId = selectedIds.get(0);
		String selectedTitle = clsCmn.getStrValById(targId, "title");
		long selectedParentId = clsCmn.getLongValById(targId, "parentId");
		int selectedLockedFlg = 0;

		String title = "";
		if (selectedIds.size() > 1) {
			title = selectedTitle + "...";
		} else {
			title = selectedTitle;
		}

		Intent intent = new Intent(this, ActSelectFolder.class);
		intent.putExtra("targIds", selectedIds);
		intent.putExtra("selectMode", selectMode);
		intent.putExtra("title", title);
		intent.putExtra("parentId", selectedParentId);
		intent.putExtra("lockedFlg", selectedLockedFlg);

		// FLAG_ACTIVITY_NO_HISTORY keeps the folder selector off the back stack once the user
		// leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// A failed start is only printed, and the caller still empties the selection.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the rows after the selection or item fields change in place. It expects setWeblist
	 * to have installed an ArrayAdapter for the current display type.
	 */
	private void invalidateWebList() {
		ClsSettingManager clsSettingManager =
				new ClsSettingManager(getApplicationContext());

		ArrayAdapter adapter;
		if (clsSettingManager.getDispType().equals("list")) {
			ListView listView = (ListView) findViewById(R.id.lvWebList_Search);
			adapter = (ArrayAdapter) listView.getAdapter();
		} else {
			GridView gridView = (GridView) findViewById(R.id.gvGrid_Search);
			adapter = (ArrayAdapter) gridView.getAdapter();
		}

		adapter.notifyDataSetInvalidated();
	}

	private void showEditDlg(final ClsBookmarkItem item) {
		final ClsEditDlg clsEditDlg =
				new ClsEditDlg(this, item.parentId, item.id,
						item.title, item.url, item.browserPkgName);
		clsEditDlg.setOnEditedListener(new ClsEditDlg.OnEditedListener() {
			@Override
			public void onEdited(String title, String url, String packageName) {
				// The edited values are written into the same item object the adapter holds, so a
				// redraw is enough and no new query is needed.
				item.title = title;
				item.url = url;
				item.browserPkgName = packageName;
				invalidateWebList();
			}
		});
		clsEditDlg.show();
	}

	private void selectAll() {
		ClsSettingManager clsSettingManager =
				new ClsSettingManager(getApplicationContext());

		ArrayAdapter adapter;
		if (clsSettingManager.getDispType().equals("list")) {
			ListView listView = (ListView) findViewById(R.id.lvWebList_Search);
			adapter = (ArrayAdapter) listView.getAdapter();
		} else {
			GridView gridView = (GridView) findViewById(R.id.gvGrid_Search);
			adapter = (ArrayAdapter) gridView.getAdapter();
		}
		// Before the first search there is no list to select from.
		if (adapter == null) {
			return;
		}

		// Works as a toggle. With 5 rows and 5 selected, it clears everything; with 5 rows and 2
		// selected, it replaces the selection with all 5 ids. Only the counts are compared, not
		// which ids are selected.
		if (ClsCmn.selectedIds.size() == adapter.getCount()) {
			ClsCmn.selectedIds.clear();
		} else {
			ClsCmn.selectedIds.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				ClsBookmarkItem item = (ClsBookmarkItem) adapter.getItem(i);
				ClsCmn.selectedIds.add(item.id);
			}
		}

		invalidateWebList();
	}

	private void showDeleteDlg(final ArrayList<Long> seletcedIds) {
		// タイトル
		String strTitle = getString(R.string.delete_num);
		// The %d placeholder in delete_num is replaced by hand; for example, 3 selected items turn
		// "%d" into "3".
		strTitle = strTitle.replace("%d", String.valueOf(seletcedIds.size()));

		//Yes No ダイアログ
		new AlertDialog.Builder(this)
				.setTitle(strTitle)	//タイトル設定
				.setMessage(R.string.sure)	//メッセージ設定
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClsBookmarkManager clsBookmarkManager = new ClsBookmarkManager(ActSearch.this);
						// The parents are read before the rows are gone.
						ClsCmn clsCmn = new ClsCmn(getApplicationContext());
						ArrayList<Long> parentIds = new ArrayList<>();
						for (Long id : seletcedIds) parentIds.add(clsCmn.getLongValById(id, "parentId"));
						if (clsBookmarkManager.delete(seletcedIds)) {
							ClsSettingManager clsSettingManager =
									new ClsSettingManager(getApplicationContext());
							// Auto backup runs only after a successful delete; a backup failure
							// shows a toast but does not undo the deletion.
							if (clsSettingManager.getAutoBackup()) {
								String filePath =
										new ClsBackupManager(getApplicationContext()).backup();
								if (filePath.equals("")) {
									Toast.makeText(ActSearch.this,
											R.string.failed_backup,
											Toast.LENGTH_SHORT).show();
								}
							}

							// parentIds holds one entry per deleted item, so a folder with several
							// deleted items has its sort keys reset once for each.
							for (int i = 0; i < parentIds.size(); i++) {
								// 親フォルダのソートキーを振り直す
								clsBookmarkManager.resetSortKey(parentIds.get(i));
							}

							// Searching again drops the deleted rows and clears the selection.
							searchBookmarks(((EditText) findViewById(R.id.txtSearchWord_Search)).getText().toString(),
									((CheckBox) findViewById(R.id.cbIncludeLockedItem_Search)).isChecked());
						} else {
							// On a failed delete nothing is re-sorted or searched again, and the
							// selection is kept.
							Toast.makeText(ActSearch.this, R.string.failed, Toast.LENGTH_SHORT).show();
						}

					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Both branches empty the shared selection. 4 sets this screen's edit mode and 0 leaves it,
	 * and the command bar is shown only while it is 4.
	 */
	private void setEditMode(boolean isEditMode) {
		LinearLayout linCmd_Search =
				(LinearLayout) findViewById(R.id.linCmd_Search);

		ClsCmn.selectedIds.clear();

		if (isEditMode) {
			ClsCmn.editMode = 4;
			linCmd_Search.setVisibility(View.VISIBLE);
		} else {
			ClsCmn.editMode = 0;
			linCmd_Search.setVisibility(View.GONE);
		}
	}

	/**
	 * Shortcuts are made for all selected ids at once; then the selection is emptied and the list
	 * redrawn so the rows reflect the empty selection.
	 */
	private void createShortcuts(ArrayList<Long> seletcedIds) {
		ClsBookmarkManager clsBookmarkManager = new ClsBookmarkManager(ActSearch.this);
		clsBookmarkManager.createShortcuts(seletcedIds);

		//選択リストのクリア
		ClsCmn.selectedIds.clear();
		invalidateWebList();
	}
}
