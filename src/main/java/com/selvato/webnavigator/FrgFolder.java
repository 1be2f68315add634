/*
 * Shows one folder of the WebList bookmark table as a sortable list or grid, and runs the folder
 * tab's commands: opening links, moving between folders, edit-mode selection, drag sorting,
 * locking, copy, move, delete, sort, and HTML, browser and backup import and export. curFolderId
 * and intLockedAreaFlg record which folder is shown and whether the user is inside a locked
 * folder. showWebListFolder asks for the password when it is needed, and runShowWebListFolder then
 * updates both fields, adds the folder to the breadcrumb and builds the adapter for the view type
 * set in settings. The selection and edit mode live in the static ClsCmn.selectedIds and
 * ClsCmn.editMode, and the fragment calls back into the host ActMain to refresh its tabs. Long
 * import and export jobs run on a plain thread and post their result back through mHandler before
 * any view is touched.
 */
package com.selvato.webnavigator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.selvato.sortableview.SimpleDragListener;
import com.selvato.sortableview.SortableGridView;
import com.selvato.sortableview.SortableListView;
import com.selvato.webnavigator.databinding.SortDialogBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FrgFolder extends Fragment implements View.OnClickListener, 
																		AdapterView.OnItemClickListener, 
																		AdapterView.OnItemLongClickListener,
																		ClsFolderBreadcrumb.OnFolderBreadcrumbClickListener {

    /**
     * Request code passed to startActivityForResult for the HTML file picker; onActivityResult
     * acts only when this code comes back with RESULT_OK.
     */
    private static final int	REQUEST_FILE_PIC	= 0;				// ファイルピッカー

	/**
	 * Spinner dialog shared by the HTML and browser import and export paths. Each path creates it,
	 * and the runnable that path posts back dismisses it and sets it to null again.
	 */
	private ProgressDialog	prgDlg;																// HTMLインポート/エクスポート中
	/**
	 * Id of the folder on screen. 0 is the root, which has no row to look up, so the root is
	 * special-cased wherever a parentId, title or lockedFlg would be read.
	 */
	private long			curFolderId = 0;													// フォルダID
	/**
	 * At the root, 0 means the next back press only shows a hint and 1 means the next press
	 * finishes the activity. Opening an item or leaving a subfolder resets it to 0.
	 */
	private	int				intBackPressCnt = 0;												// < :バックキーを押した回数。２回押すと終了
	/**
	 * 1 when the current folder is itself locked, taken from its lockedFlg in runShowWebListFolder
	 * or from the launching intent. Inside such an area, locked folders and links open without a
	 * password and lock toggling is refused. The flag is also passed on to the add, import and
	 * folder-select paths.
	 */
	private int				intLockedAreaFlg = 0;												// Locked 領域から呼び出されたか?

	/**
	 * Host activity, set in onCreateView; runShowWebListFolder returns early while it is still
	 * null.
	 */
	ActMain			mActivity = null;
	/**
	 * Built with no looper argument, so it posts to the thread that creates the fragment; worker
	 * threads use it to run dialog and toast code on that thread.
	 */
	private	Handler				mHandler = new Handler();

    RelativeLayout		mLayoutRoot = null;													// ルートレイアウト
	SortableListView	mListView = null;													// ブックマークリスト
	SortableGridView	mGridView = null;													// ブックマークグリッド
	ClsFolderBreadcrumb mFolderBreadcrumb = null;											// フォルダパンくずカスタムView
	LinearLayout		mLinCmd = null;														// コマンド群（移動・削除など）リニアレイアウト

	/**
	 * 長押しで編集モードに入ったときに、表示中のビューでドラッグを開始する
	 **/
	private Runnable runDrag = new Runnable() {
  		@Override public void run() {
	        // Reads the display type again when it runs, so the drag starts on whichever of the
	        // two views reflectSetting made visible.
	        boolean	isListView = new ClsSettingManager(mActivity).getDispType().equals("list");
  			if( isListView )
				mListView.startDrag();
			else
  				mGridView.startDrag();
		}
	};

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ショートカット登録処理を行う
	//	param		IDリスト
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void createShortcuts( final ArrayList<Long> ids ) {
		
		// With no locked id in the list, the shortcuts are made at once. Otherwise the same three
		// steps run only from the password listener, and if that listener never fires the
		// selection is left as it was.
		final ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
		if( !bm.includeLockedItem( ids ) ) {
			bm.createShortcuts( ids );
			ClsCmn.selectedIds.clear();			// 選択をクリア
			invalidateWebListFolder();			// ListView/GridView を無効化して再描画
		} else {
			ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
			dlg.setTitle( R.string.locked_item_is_included );
			dlg.setMessage( getString( R.string.password ) );
			dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
				@Override public void onPassed() {

					bm.createShortcuts( ids );
					ClsCmn.selectedIds.clear();			// 選択をクリア
					invalidateWebListFolder();			// ListView/GridView を無効化して再描画
				}
			});
			dlg.show();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// HTML形式でバックアップを実行する
	//	param		filePath		ファイルパス
	//	param		parentId		親フォルダID
	//	param		includeLockedItem	ロック項目を含める
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void exportToHTML( final String filePath, final long parentId, final boolean includeLockedItem ) {

		// The dialog cannot be cancelled, so the user cannot act on the folder while the export
		// thread runs; it is dismissed only from the runnable posted back below.
		prgDlg = new ProgressDialog( mActivity );												// 進行状況を表示
		prgDlg.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		prgDlg.setMessage( getString( R.string.exporting ) );
		prgDlg.setCancelable( false );
		prgDlg.setCanceledOnTouchOutside( false );
		prgDlg.show();

		new Thread( new Runnable() {
			@Override public void run() {

				// Runs off the main thread, and only the boolean result crosses back to the UI
				// code, captured as a final local.
				final boolean	res = new ClsHTMLBackupManager( mActivity ).exportToHTML( filePath, parentId, includeLockedItem );

				mHandler.post( new Runnable() {													// UI操作はハンドラ経由
					@Override public void run() {

						prgDlg.dismiss();
						prgDlg = null;
						// On success the full file path is shown in an info dialog. On failure
						// Android 4.4 (KITKAT) gets its own message and every other version gets
						// the plain failure toast.
						if( res ) {
							String	message = getString( R.string.file_is_created );
							message += "\n\"" + filePath + "\"";
							new ClsCmn( mActivity ).showMessageDlg( android.R.drawable.ic_menu_info_details, R.string.info, message );
						}
						else {
                            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT )
                                Toast.makeText( mActivity, R.string.failed_kitkat, Toast.LENGTH_SHORT ).show();
                            else
							    Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
						}
					}
				});
			}
		}).start();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダIDのアイテムリストを取得する
	//	param		folderId		フォルダID
	//	return		アイテムリスト
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private ArrayList<ClsBookmarkItem> getBookmarkItems( long folderId ) {
		
		// Uses the same sortKey-ordered query as the drag sorter, so adapter positions and cursor
		// positions refer to the same rows.
		String				sql = getSqlForFolder( folderId );
		ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
		return bm.createBookmarkItems( sql, null );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダIDのSQL を取得する
	//	param		folderId		フォルダID
	//	return		SQL文
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private String getSqlForFolder( long folderId ) {
		
		// Returns every child of folderId in ascending sortKey order, and for 0 the root's
		// children. The drag handler in setDragForSort treats drop positions as cursor positions
		// in this result, so this order must match what the list shows.
		String	sql = "SELECT _id, parentId, type, icon, title, url, lockedFlg, browser, sortKey " +
											"FROM WebList " +
											"WHERE parentId=" + folderId + " " +
											"ORDER BY sortKey ASC";
		return sql;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 設定を復元する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void importSettings() {

		ClsSettingManager	sm = new ClsSettingManager( mActivity );
		// Settings backups are looked for in <backup dir>/<app name>/settings, beside the backup
		// and html folders used elsewhere in this class.
		String	backupPath = sm.getBackupDir() + "/" +getString( R.string.app_name ) + "/settings";
		ClsFileSelectDlg	dlg = new ClsFileSelectDlg( mActivity, backupPath );
		dlg.setOnFileSelectedListener( new ClsFileSelectDlg.OnFileSelectedListener() {
			@Override public void onFileSelected( final File file ) {

				new AlertDialog.Builder( mActivity )
					.setTitle( R.string.restore_str )
					.setMessage( R.string.import_all_settings )
					.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
						@Override public void onClick( DialogInterface dialog, int which ) {

							// importSettings returns 0 on success and -1 for a file in the wrong
							// format; any other value is reported as a failed restore. On success
							// all three tabs are reconfigured first and only then redrawn, so the
							// redraw uses the imported values.
							int		err = new ClsSettingBackupManager( mActivity ).importSettings( file );
							if( err == 0 ) {
								mActivity.reflectSetting();								// 設定を再度更新
								mActivity.reflectSettingFolderTab();					// 設定を再度更新
								mActivity.reflectSettingVisitsTab();					// 設定を再度更新
								mActivity.reflectSettingHistoryTab();					// 設定を再度更新
								mActivity.showFolderTab();								// 表示をリフレッシュ
								mActivity.showVisitsTab();								// 表示をリフレッシュ
								mActivity.showHistoryTab();								// 表示をリフレッシュ

								Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
							}
							else if( err == -1 )
								Toast.makeText( mActivity, R.string.file_format_error, Toast.LENGTH_SHORT ).show();
							else
								Toast.makeText( mActivity, R.string.failed_restore, Toast.LENGTH_SHORT ).show();
						}
					})
					.setNegativeButton( R.string.no, null )
					.show();
			}
		});
		dlg.show();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 親フォルダに移動する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void moveParentFolder() {
		
		// At the root there is no parent, so nothing happens. Otherwise curFolderId is set to the
		// parent's id before showWebListFolder runs for it.
		if( curFolderId != 0 ) {
			ClsCmn		cmn = new ClsCmn( mActivity );
			curFolderId = cmn.getLongValById( curFolderId, "parentId" );
			showWebListFolder( curFolderId );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 指定したフォルダの内容を画面に表示する
	//	param		folderId		フォルダId
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void runShowWebListFolder( long folderId ) {

		if( mActivity == null )												// 関数入口処理１：コーナーケース処理
			return;
		// The folder becomes current only once it is shown, so a refused password leaves the
		// folder on screen current.
		curFolderId = folderId;

		// The folder's children are loaded first, in sortKey order, and handed to the adapter
		// built below.
		ArrayList<ClsBookmarkItem>	bookmarkItems = getBookmarkItems( folderId );

		String		title;																				// 関数処理２：フォルダ名を取得					
		// The root has no row, so its title comes from resources and it always resets the
		// locked-area flag to 0. Any other folder takes its title and lockedFlg from its own row,
		// so entering a locked folder switches the fragment into locked-area mode and going back
		// to an unlocked one switches it off.
		if( folderId == 0 ) {
			title = getString( R.string.root_folder );
			intLockedAreaFlg = 0;
		}
		else {
			ClsCmn		cmn = new ClsCmn( mActivity );
			title = cmn.getStrValById( folderId, "title" );
			intLockedAreaFlg = cmn.getIntValById( folderId, "lockedFlg" );
		}
		// Only the shown folder is added here. Its ancestors come from setAllFolderBreadcrumb,
		// which onCreateView and procNewIntent run first when they jump straight to a folder.
		mFolderBreadcrumb.addFolderItem( folderId, title );										// フォルダパンくずに項目を追加

		// Each call replaces the old adapter with a new one; refreshWebListFolder saves the scroll
		// position before this and restores it afterwards.
		boolean							isListView = new ClsSettingManager( mActivity ).getDispType().equals("list");
		if( isListView ) {
			ClsBMAdapterForList adapter = new ClsBMAdapterForList( mActivity, bookmarkItems );		// 関数処理３：リストビューモードの場合にリストビューに表示
			mListView.setAdapter( adapter );
		}
		else{
			ClsBMAdapterForGrid adapter = new ClsBMAdapterForGrid( mActivity, bookmarkItems );		// 関数処理４：グリッドビューモードの場合にグリッドビューに表示
			mGridView.setAdapter( adapter );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// すべて選択する。すべて選択済みの場合は選択を解除する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void selectAll() {

		ArrayAdapter<ClsBookmarkItem>	adapter;
		// The adapter is taken from whichever view the display-type setting names, which is the
		// view runShowWebListFolder filled.
		ClsSettingManager	sm = new ClsSettingManager( mActivity ); 
		boolean				isListView = sm.getDispType().equals("list" );
		if( isListView )
			adapter = (ArrayAdapter<ClsBookmarkItem>)mListView.getAdapter();
		else
			adapter = (ArrayAdapter<ClsBookmarkItem>)mGridView.getAdapter();

		// If the selection count equals the number of items shown, everything is deselected;
		// otherwise the selection is rebuilt from every adapter item. With 5 items, 5 selected
		// clears to 0, while 2 selected becomes all 5.
		if( ClsCmn.selectedIds.size() == adapter.getCount() )
			ClsCmn.selectedIds.clear();
		else {
			ClsCmn.selectedIds.clear();
			for( int i = 0; i < adapter.getCount(); i++ )
				ClsCmn.selectedIds.add( adapter.getItem( i ).id );
		}
		// A redraw is enough here because the item list itself has not changed.
		invalidateWebListFolder();					// ListView/GridView を無効化して再描画
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 表示対象フォルダIDをインテントから取得する
	//	param		intent		このアクティビティのインテント
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setCurFolderId( Intent intent ) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( mActivity );
		// -1 marks an intent with no parentId extra; the locked-area flag defaults to 0 when that
		// extra is absent.
		curFolderId = intent.getLongExtra( "parentId", -1L );
		intLockedAreaFlg = intent.getIntExtra( "lockedFlg", 0);
		if( curFolderId == -1L ) {																// 対象フォルダIDの取得に失敗
			// With no folder in the intent, the startup setting decides. "root" opens the root;
			// any other value reopens the folder that runShowBrowser saved under
			// key_startupfolderid, and the root is used if reading that key throws.
			if( (new ClsSettingManager( mActivity ).getStartupFolder()).equals( "root" ) )		// 起動時のフォルダがルートに復元と設定されている場合
				curFolderId = 0L;																// ルートを表示
			else {
				try {
					curFolderId = sp.getLong( "key_startupfolderid", 0 );						// キーからフォルダIDを取得。最後に表示したフォルダ
				}
				catch( Exception e ) {
						curFolderId = 0L;
				}
			}
		}
		// A passed or saved id may name a row that no longer exists or that is not of folder type;
		// either case falls back to the root, so only a folder or the root is ever listed.
		if( curFolderId != 0 ) {															// フォルダがルートでない場合
			ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
			ClsCmn				cmn = new ClsCmn( mActivity );							
			boolean		existId = bm.existId( curFolderId );									// フォルダIDが存在しない場合と
			boolean		isFolder = cmn.getIntValById( curFolderId, "type" ) == ClsDBOpenHelper.TYPE_F;			//  フォルダでない場合は
			if( !existId || !isFolder )
				curFolderId = 0L;																//  ルートを表示
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ドラッグ＆ドロップでソートする
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setDragForSort() {

		// One listener serves both views. On a real drop it rewrites sortKeys in the database on a
		// worker thread and then posts a redraw.
		SimpleDragListener dragListener = new SimpleDragListener ( ) {
			
			@Override public boolean onStopDrag( final int positionFrom, final int positionTo ) {
				
				// A drop with a negative position, or back onto its start position, skips the
				// database work.
				if( positionFrom >= 0 && positionTo >= 0 && positionFrom != positionTo ) {						// ドロップ時のみ処理		
					
					new Thread( new Runnable(){
						@Override public void run(){
	
							// resetSortKey on the current folder runs first, and if it fails the
							// shift below and the redraw are both skipped.
							if( new ClsBookmarkManager( mActivity ).resetSortKey( curFolderId ) ) {			// ソートキー再編成
 			
								ClsDBOpenHelper helper = new ClsDBOpenHelper( mActivity );
								SQLiteDatabase  db = null;
								Cursor          cur = null;

								try {
									db = helper.getWritableDatabase();

									// Moving down lowers each key in the range by one and moving
									// up raises each by one. fromValue and toValue always hold the
									// lower and upper bound of the range, whichever way the item
									// moved.
									int incValue, fromValue, toValue;									// 範囲制御用変数。SortKey の増減値、最小値＆最大値を保存
									if( positionFrom < positionTo ) {
										incValue = -1; fromValue = positionFrom; toValue = positionTo;
									}
									else {
										incValue = +1; fromValue = positionTo; toValue = positionFrom;
									}
			
									int		updTargerSortKey;
									String  sql = getSqlForFolder( curFolderId );

									db.beginTransaction();
									try {
										cur = db.rawQuery( sql, null );																// 対象データベースを取得

										// The drop target's key is read before the loop changes
										// it, and the moved row is given that key at the end.
										cur.moveToPosition( positionTo );															// toIndex番目の項目の SortKey を取得
										updTargerSortKey = cur.getInt( cur.getColumnIndex( "sortKey" ) );

										// Moving down from 1 to 3 with keys 0,1,2,3: rows 1 to 3
										// become 0,1,2, then row 1 gets the saved 3, so sorting by
										// key gives rows 0,2,3,1. Moving up from 3 to 1: rows 1 to
										// 3 become 2,3,4 and row 3 gets the saved 1, giving
										// 0,3,1,2.
										cur.moveToPosition( fromValue );														// fromIndex〜toIndexまでループ
										while( cur.getPosition() <= toValue ) {
											String[] args = {String.valueOf(cur.getLong( cur.getColumnIndex( "_id" ) ))}; 			// 対象IDを取得
											ContentValues val = new ContentValues();
											val.put( "sortKey", cur.getInt( cur.getColumnIndex( "sortKey" ) ) + incValue );			// SortKey を incValue 増減した値にリセットする
											db.update( "WebList", val, "_id = ?", args ); 											// 更新
											cur.moveToNext();
										}
										// The moved row lies inside the shifted range in both
										// directions, so it is written last, overwriting the value
										// the loop gave it.
										cur.moveToPosition( positionFrom );															// 移動元項目の値を設定
										String[] args = {String.valueOf( cur.getLong( cur.getColumnIndex( "_id" ) ) )};				// 対象IDを取得
										ContentValues val = new ContentValues();
										val.put( "sortKey", updTargerSortKey );														// 対象SortKey を設定
										db.update( "WebList", val, "_id = ?", args ); 												// 更新

										// Without this mark, endTransaction rolls back every
										// update above, which is what happens when any step in the
										// block throws.
										db.setTransactionSuccessful();																// ループのデータベース書き込みを成功としてマーク
									}
									catch( Exception e ) {
										e.printStackTrace();
									}
									finally {
										db.endTransaction();																		// コミット						
									}
								}
								catch( Exception e ) {
									e.printStackTrace();
								}
								// The cursor and database are closed whether or not the
								// transaction went through, before the redraw is posted to the
								// main thread.
								if( cur != null ) cur.close();
								if( db != null ) db.close();

								mHandler.post( new Runnable() {
									@Override public void run() {
										invalidateWebListFolder();	
									}
								});
							}
						}
					}).start();
				}
				// The parent class's result is returned for every drop, whether or not the
				// database was changed.
				return super.onStopDrag( positionFrom, positionTo );
			}
		};
		
		// Both views get the same listener, so dragging works the same in list and grid mode.
		mListView.setDragListener( dragListener );
		mGridView.setDragListener( dragListener );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 編集モードを設定する
	//	param		onOff		true:編集モードにする
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setEditMode( boolean onOff ) {

		// Any change of mode starts with an empty selection, and ActMain is told of the change
		// before this fragment updates its own views.
		ClsCmn.selectedIds.clear();
		mActivity.procEditModeChanged( onOff );

		// The breadcrumb is disabled while editing. The static editMode set below is what
		// onItemClick, onItemLongClick, backPressed and onCreateView read.
		mFolderBreadcrumb.setEnabled( !onOff );
		if( onOff ) {
			ClsCmn.editMode = 1;
			mLinCmd.setVisibility( View.VISIBLE );
			Toast.makeText( mActivity, R.string.tap_to_edit, Toast.LENGTH_SHORT ).show();
		}
		else {
			ClsCmn.editMode = 0;
			mLinCmd.setVisibility( View.GONE );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ロック状態を切り替える
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setLock() {

		// Locking is offered only outside a locked area; inside one, the toast below is shown
		// instead.
		if( intLockedAreaFlg == 0 ) {																					// ロック領域ではないときのみ実行
			ClsPasswordDlg	dlg = new ClsPasswordDlg( mActivity );
			dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {											// パスワード合格
				@Override public void onPassed() {

					// The new state is the opposite of the first selected item's lockedFlg and is
					// applied to every selected item. If the first item is locked (1), all
					// selected items are set to 0, even ones already unlocked. onClick makes sure
					// the selection is not empty before calling.
					long	id = (ClsCmn.selectedIds.get( 0 )).longValue();														// 1列目の処理結果で、以下すべてを設定する
					ClsCmn	cmn = new ClsCmn( mActivity );
					int							lockedFlg = cmn.getIntValById( id, "lockedFlg" ) == 0 ? 1 : 0;
					ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
					boolean						ok = bm.lockItems( ClsCmn.selectedIds, lockedFlg );
					if( ok ) {
						ClsSettingManager sm = new ClsSettingManager( mActivity );
						// After a successful change an automatic backup runs if it is enabled; an
						// empty message from backup() is reported as a backup failure, as in
						// startBackUp.
						if( sm.getAutoBackup() ) {
							String errMsg = new ClsBackupManager( mActivity ).backup();
							if( errMsg.equals( "" ) ) Toast.makeText( mActivity, R.string.failed_backup, Toast.LENGTH_SHORT ).show();
						}
					}
					else
						Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();

					// The selection is cleared and the tabs refreshed whether or not locking
					// succeeded.
					ClsCmn.selectedIds.clear();
					mActivity.refreshFolderTab();
					mActivity.showVisitsTab();
					mActivity.showHistoryTab();
				}
			});
			dlg.show();
		}
		else
			Toast.makeText( mActivity, R.string.can_not_unlock, Toast.LENGTH_SHORT ).show();

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// アプリを起動する(ロック状態を確認)
	//	param		itemInfo	アイテム情報
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showBrowser( final ClsBookmarkItem itemInfo ) {

		// A link opens directly when it is unlocked, or when the user is already inside a locked
		// area; only a locked link opened from outside one asks for the password.
		if( itemInfo.lockedFlg == 0 )			// ロックされていなければ
			runShowBrowser( itemInfo );
		else {											// ロックされていれば
			if( intLockedAreaFlg == 1 )						// ロック領域内の場合は
				runShowBrowser( itemInfo );
			else {											// それ以外の場合はパスワードを確認
				ClsPasswordDlg dlg = new ClsPasswordDlg( mActivity );
				dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
					@Override public void onPassed() { runShowBrowser( itemInfo ); }
				});
				dlg.show();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// すべて削除ダイアログを表示する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showDeleteAllDlg() {

		// Deleting everything always asks for the password, whether or not any item is locked.
		ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
		dlg.setTitle( R.string.delete_all );
		dlg.setMessage( getString( R.string.password ) );
		dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
			@Override public void onPassed() {

				boolean		ok = new ClsBookmarkManager( mActivity ).deleteAll();

				if( ok ) {
					// After a full delete the folder id goes back to the root before ActMain
					// redraws the folder tab.
					curFolderId = 0;
					mActivity.showFolderTab();
					mActivity.showVisitsTab();
					mActivity.showHistoryTab();
					Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
				}
				else
					Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
			}
		});
		dlg.show();

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 削除ダイアログを表示する
	//	param		ids		IDリスト
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showDeleteDlg( final ArrayList<Long> ids ) {
		
		// The count replaces "%d" by plain text substitution, so three selected items put 3 in the
		// title.
		String	title = getString( R.string.delete_num ).replace( "%d", String.valueOf( ids.size() ) );
		
		new AlertDialog.Builder( mActivity )
			.setTitle( title )
			.setMessage( R.string.sure )
			.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					final ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
					// An unlocked selection is deleted right after Yes is pressed; if any item is
					// locked, the delete waits for the password. Both branches then run the same
					// backup, sortKey reset, selection clear and tab refresh.
					if( !bm.includeLockedItem( ids ) ) {			// ロック項目を含む場合はパスワードを訊く
						boolean		ok = bm.delete( ids );
						if( ok ) {
							ClsSettingManager sm = new ClsSettingManager( mActivity );
							if( sm.getAutoBackup() ) {
								String errMsg = new ClsBackupManager( mActivity ).backup();
								if( errMsg.equals( "" ) ) Toast.makeText( mActivity, R.string.failed_backup, Toast.LENGTH_SHORT ).show();
							}
							// The current folder's sortKeys are reset after items leave it, the
							// same call the drag sorter makes before each move.
							bm.resetSortKey( curFolderId );				// ソートキーを再調整

							ClsCmn.selectedIds.clear();
							mActivity.refreshFolderTab();
							mActivity.showVisitsTab();
							mActivity.showHistoryTab();
						}
						else
							Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
					}
					else {
						ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
						dlg.setTitle( R.string.locked_item_is_included );
						dlg.setMessage( getString( R.string.password ) );
						dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
							@Override public void onPassed() {
								boolean	ok = bm.delete( ids );
								if( ok ) {
									ClsSettingManager sm = new ClsSettingManager( mActivity );
									if( sm.getAutoBackup() ) {
										String errMsg = new ClsBackupManager( mActivity ).backup();
										if( errMsg.equals( "" ) ) Toast.makeText( mActivity, R.string.failed_backup, Toast.LENGTH_SHORT ).show();
									}
									bm.resetSortKey( curFolderId );				// ソートキーを再調整

									ClsCmn.selectedIds.clear();
									mActivity.refreshFolderTab();
									mActivity.showVisitsTab();
									mActivity.showHistoryTab();
								}
							}
						});
						dlg.show();
					}
				}
			})
			.setNegativeButton( R.string.no, null )
			.show();	
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 編集ダイアログを開く
	//	param		folderId		フォルダID
	//	param		itemId			アイテムID
	//	param		title			タイトル
	//	param		url				URL
	//	param		browserPkgName	ブラウザパッケージ名
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showEditDlg( long folderId, long itemId, String title, String url, String browserPkgName ) {

		// The edited values passed to the listener are not used; the three tabs are simply
		// reloaded through ActMain.
		ClsEditDlg	dlg = new ClsEditDlg( mActivity, folderId, itemId, title, url, browserPkgName );
		dlg.setOnEditedListener( new ClsEditDlg.OnEditedListener() {
			@Override public void onEdited( String title, String url, String browserPkgName ) {

				mActivity.refreshFolderTab();
				mActivity.showVisitsTab();
				mActivity.showHistoryTab();
			}
		});
		dlg.show();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダ選択画面を開く前に呼び出し、ロック項目を含む場合はパスワードを訊く
	//	param		ids			IDリスト
	//	param		selectMode	1=移動、2=コピー
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showFolderSelectIntent( final ArrayList<Long> ids, final int selectMode ) {

		// Same lock rule as delete and shortcuts: no password for an unlocked selection, otherwise
		// the folder picker opens only once the password passes. The selection is cleared after it
		// is handed over, and showFolderSelectIntentSub finishes this activity.
		ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );
		if( !bm.includeLockedItem( ids ) ) {			// ロック項目を含む場合はパスワードを訊く
			
			showFolderSelectIntentSub( ids, selectMode );						// フォルダ選択（移動先/コピー先を選択させる）に移る
			ClsCmn.selectedIds.clear();
		}
		else {
			ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
			dlg.setTitle( R.string.locked_item_is_included );
			dlg.setMessage( getString( R.string.password ) );
			dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
				@Override public void onPassed() {
					
					showFolderSelectIntentSub( ids, selectMode );				// フォルダ選択（移動先/コピー先を選択させる）に移る
					ClsCmn.selectedIds.clear();
				}
			});
			dlg.show();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ソートダイアログを表示する
	//	param		folderId		フォルダID
	//	param		sortType		ソート種別
	//	param		orderType		オーダー種別
	//	param		ignoreCase		大文字小文字無視
	//	param		folderTop		フォルダが先
	//	param		sortSub			サブフォルダも含める
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void showSortDlg( final long folderId, String sortType, String orderType, boolean ignoreCase, boolean folderTop, boolean sortSub ) {

		// The dialog is pre-filled from the saved sort settings that procOptionsItemSelected
		// passes in.
		View					view = SortDialogBinding.inflate( LayoutInflater.from( mActivity ) ).getRoot();
		final Spinner			spSort = (Spinner)view.findViewById( R.id.spSort );
		final Spinner			spOrder = (Spinner)view.findViewById( R.id.spOrder );
		final CheckBox			cbIgnoreCase = (CheckBox)view.findViewById( R.id.cbIgnoreCase );
		final CheckBox			cbFolderTop = (CheckBox)view.findViewById( R.id.cbFolderTop );
		final CheckBox			cbSortSub = (CheckBox)view.findViewById( R.id.cbSortSub );
	
		// The four named sort types select rows 0 to 3; any other value selects row 4, which the
		// OK handler maps to sortByHistory.
		switch( sortType ) {
			case "sortByTitle":		spSort.setSelection( 0 ); break;
			case "sortByUrl":		spSort.setSelection( 1 ); break;
			case "sortByCreation":	spSort.setSelection( 2 ); break;
			case "sortByVisits":	spSort.setSelection( 3 ); break;
			default:				spSort.setSelection( 4 ); break;
		}
		// Only "asc" selects row 0; any other order string shows as descending.
		if( orderType.equals( "asc" ) ) spOrder.setSelection( 0 );
		else							spOrder.setSelection( 1 );

		cbIgnoreCase.setChecked( ignoreCase );
		cbFolderTop.setChecked( folderTop );
		cbSortSub.setChecked( sortSub );

		new AlertDialog.Builder( mActivity )
			.setIcon( android.R.drawable.ic_menu_sort_by_size )
			.setTitle( R.string.sort )
			.setView( view )
			.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					String		orderValue;
					// Row 0 maps to "asc" and row 1 to "desc"; any other position falls back to
					// "asc".
					int			pos = spOrder.getSelectedItemPosition();
					switch( pos ) {
						case 0:		orderValue = "asc"; break;
						case 1:		orderValue = "desc"; break;
						default:	orderValue = "asc"; break;
					}

					ClsBookmarkManager	bm = new ClsBookmarkManager( mActivity );

					pos = spSort.getSelectedItemPosition();
					// Only the title sort takes the ignore-case option; the other four sorts do
					// not read that checkbox.
					switch( pos ) {
						case 0:		bm.sortByTitle(    folderId, orderValue, cbIgnoreCase.isChecked(), cbFolderTop.isChecked(), cbSortSub.isChecked() ); break;
						case 1:		bm.sortByUrl(      folderId, orderValue,                           cbFolderTop.isChecked(), cbSortSub.isChecked() ); break;
						case 2:		bm.sortByCreation( folderId, orderValue,                           cbFolderTop.isChecked(), cbSortSub.isChecked() ); break;
						case 3:		bm.sortByVisits(   folderId, orderValue,                           cbFolderTop.isChecked(), cbSortSub.isChecked() ); break;
						case 4:		bm.sortByHistory(  folderId, orderValue,                           cbFolderTop.isChecked(), cbSortSub.isChecked() ); break;
						default:	break;
					}
					// refreshWebListFolder reloads the folder from the database and puts the
					// scroll position back.
					refreshWebListFolder( curFolderId );							// ListViewを再度読み込んでスクロール位置を再現
				}
			})
			.setNegativeButton( R.string.cancel, null )
			.show();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// HTML形式でバックアップでインポートを実行する
	//	param		data				インポート対象ファイルのURI
	//	param		parentId			親フォルダID
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private void startImportFromHTML( final Intent data, final long parentId ) {

		// Same pattern as exportToHTML: a blocking spinner, a worker thread, and a posted runnable
		// that reloads the list and dismisses the dialog.
		prgDlg = new ProgressDialog( mActivity );					// 進行状況を表示
		prgDlg.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		prgDlg.setMessage( getString( R.string.importing ) );
		prgDlg.setCancelable( false );
		prgDlg.setCanceledOnTouchOutside( false );
		prgDlg.show();

		new Thread( new Runnable() {
			@Override public void run() {

				// Imported items go under parentId with the current locked-area flag. Autosort and
				// autobackup run on the worker thread, and only when the import succeeded.
				final boolean	ret = new ClsHTMLBackupManager( mActivity ).importFromHTML( data, parentId, intLockedAreaFlg );		// HTMLファイルのインポート
				if( ret ) {

					ClsSettingManager sm = new ClsSettingManager( mActivity );
					if( sm.getAutoSort() ) new ClsCmn( mActivity ).autoSort( parentId );				// 自動ソート ON のときだけ実行する

					if( sm.getAutoBackup() ) new ClsBackupManager( mActivity ).backup();
				}

				mHandler.post( new Runnable() {
					@Override public void run() {
						refreshWebListFolder( curFolderId );

						prgDlg.dismiss();
						prgDlg = null;

						if( ret )
							Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
						else
							Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
					}
				});
			}
		}).start();

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダのブックマークをブラウザにエクスポートする
	//	param		parentID		親フォルダID
	//	param		includeLockedItem	ロック項目を含む
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void ExportToBrowser( final long parentID, final boolean includeLockedItem ) {

		// Exports from parentID, where 0 means the root, on a worker thread; the spinner blocks
		// the screen until the posted result arrives.
		prgDlg = new ProgressDialog( mActivity );				// 進行状況を表示
		prgDlg.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		prgDlg.setMessage( getString( R.string.exporting ) );
		prgDlg.setCancelable( false );
		prgDlg.setCanceledOnTouchOutside( false );
		prgDlg.show();

		new Thread( new Runnable() {
			@Override public void run() {

				final boolean	res = new ClsBrowserImpExpManager( mActivity ).exportToBorwser( parentID, includeLockedItem );

				mHandler.post( new Runnable() {
					@Override public void run() {

						prgDlg.dismiss();
						prgDlg = null;
						if( res )
							Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
						else
							Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
					}
				});
			}
		}).start();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// < :BackKey が押された時に実行される
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void backPressed() {

		String	toastMsg;

		// Back first leaves edit mode. At the root it counts presses toward exit; in any subfolder
		// it moves up one level and resets the count.
		if( ClsCmn.editMode != 0 )
			setEditMode( false );
		else if( curFolderId == 0 ) {	// 最上位階層
			ClsSettingManager	sm = new ClsSettingManager( mActivity );
			// With exit confirmation off, the count is forced to 1, so the first press exits. With
			// it on, the first press shows the hint and sets the count to 1, and the second press
			// finishes, unless opening an item or moving up reset the count to 0 in between.
			if( !sm.getConfirmExit() )
				intBackPressCnt = 1;													// 終了確認をしないときは一度で終了する

			if( intBackPressCnt == 0 ) {
				intBackPressCnt++;
				toastMsg = getString( R.string.press_back );
				Toast.makeText( mActivity, toastMsg, Toast.LENGTH_SHORT ).show();
			}
			else {													// 終了
                // When the setting asks for it, the notification is cancelled before finishing, as
                // runShowBrowser also does on exit.
                if( sm.getCancelNotify() ) {						// 通知を削除
                            new ClsMyNotifyManager( mActivity ).cancelNotification();
                        }
				mActivity.finish();
			}
		}
		else {												// 最上位階層以外。親フォルダに移動する
			intBackPressCnt = 0;
			moveParentFolder();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ListView/GridView を無効化して再描画
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void invalidateWebListFolder() {

		// Redraws the visible rows of the active view without reloading the data, which is enough
		// after a selection change; any exception is logged and ignored.
		try {
			ClsSettingManager	sm = new ClsSettingManager( mActivity );
			boolean				isListView = sm.getDispType().equals(  "list" );			// リストビューかグリッドビューかを表示設定で取得
			if( isListView )
				mListView.invalidateViews();
			else
				mGridView.invalidateViews();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ファイルピッカーから戻ってきた時に実行される
	//	param		requestCode		REQUEST_FILE_PIC
	//	param		resultCode		RESULT_OK
	//	param		data			ファイル情報
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public void onActivityResult( int requestCode, int resultCode, Intent data ) {
	
		// The picked file is imported into the current folder.
		if( requestCode == REQUEST_FILE_PIC && resultCode == Activity.RESULT_OK ) {
			startImportFromHTML( data, curFolderId );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ボタンクリック処理
	//	param		v			対象View
	////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void onClick( View v ) {
		
		// Every command except select-all needs at least one selected item, or else a prompt to
		// select items is shown. The shared static selection list is passed on as it is.
		switch( v.getId() ) {
			case R.id.btnLock:			if( ClsCmn.selectedIds.size() > 0 ) setLock();							else Toast.makeText( mActivity, R.string.select_items, Toast.LENGTH_SHORT ).show(); break;
			case R.id.btnCopy:			if( ClsCmn.selectedIds.size() > 0 ) showFolderSelectIntent(  ClsCmn.selectedIds, ActSelectFolder.MODE_COPY );	else Toast.makeText( mActivity, R.string.select_items, Toast.LENGTH_SHORT ).show();	break;
			case R.id.btnMove:			if( ClsCmn.selectedIds.size() > 0 ) showFolderSelectIntent(  ClsCmn.selectedIds, ActSelectFolder.MODE_MOVE );	else Toast.makeText( mActivity, R.string.select_items, Toast.LENGTH_SHORT ).show();	break;
			case R.id.btnShortcut:		if( ClsCmn.selectedIds.size() > 0 ) createShortcuts( ClsCmn.selectedIds );								else Toast.makeText( mActivity, R.string.select_items, Toast.LENGTH_SHORT ).show();	break;
			case R.id.btnDelete:		if( ClsCmn.selectedIds.size() > 0 ) showDeleteDlg( ClsCmn.selectedIds );								else Toast.makeText( mActivity, R.string.select_items, Toast.LENGTH_SHORT ).show();	break;
			case R.id.btnSelectAll:		selectAll();																															break;
		}
		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// ビュー生成処理
	//	param		inflater		インフレーター
	//	param		container		親ビュー
	//	param		savedInstanceState	保存された状態
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        
		View		v = inflater.inflate( R.layout.frag_folder, container, false );

		// The host is cast to ActMain, whose tab-refresh and setting methods are called throughout
		// this class.
		mActivity = (ActMain)getActivity();

		mLayoutRoot = (RelativeLayout)v.findViewById( R.id.rlFolderRoot );					// 画面ルート要素
		mListView = (SortableListView)v.findViewById( R.id.lvWebList_Folder );					// ブックマークListView
		mGridView = (SortableGridView)v.findViewById( R.id.gvGrid_Folder );						// ブックマークGridView
		mFolderBreadcrumb = (ClsFolderBreadcrumb)v.findViewById( R.id.folderBreadcrumb );			// フォルダパンくずリスト
		mLinCmd = (LinearLayout)v.findViewById( R.id.linCmd_Folder );							// コマンド群（移動・削除など）リニアレイアウト

		Button	btnLock = (Button)v.findViewById( R.id.btnLock );								// ボタン：ロック
		Button	btnCopy = (Button)v.findViewById( R.id.btnCopy );								// ボタン：コピー
		Button	btnMove = (Button)v.findViewById( R.id.btnMove );								// ボタン：移動
		Button	btnShortcut = (Button)v.findViewById( R.id.btnShortcut );						// ボタン：ショートカット
		Button	btnDelete = (Button)v.findViewById( R.id.btnDelete );							// ボタン：削除
		Button	btnSelectAll = (Button)v.findViewById( R.id.btnSelectAll );						// ボタン：すべて選択

		// The fragment itself handles item clicks, long clicks, breadcrumb clicks and button
		// clicks for both views.
		mListView.setOnItemClickListener( this );
		mListView.setOnItemLongClickListener( this );
		mGridView.setOnItemClickListener( this );
		mGridView.setOnItemLongClickListener( this );
		mFolderBreadcrumb.setOnBreadcrumbClickListener( this );									// 項目クリック時のコールバックをいれる

		btnLock.setOnClickListener( this );
		btnCopy.setOnClickListener( this );
		btnMove.setOnClickListener( this );
		btnShortcut.setOnClickListener( this );
		btnDelete.setOnClickListener( this );
		btnSelectAll.setOnClickListener( this );

		// The command bar starts hidden and is shown only by setEditMode(true).
		mLinCmd.setVisibility( View.GONE );														// コマンド部品を隠す
		
		setDragForSort();
		
		// Order matters here. The folder id comes from the intent before anything is drawn, and
		// edit mode is restored if the static flag is still 1. Settings pick the visible view
		// before showWebListFolder fills it, and the breadcrumb is cleared and filled with
		// ancestors before the current folder is added.
		setCurFolderId( mActivity.getIntent() );
		
		if( ClsCmn.editMode == 1 ) setEditMode( true );

		reflectSetting();
		setAllFolderBreadcrumb( curFolderId );
		showWebListFolder( curFolderId );
        
        return v;
    }

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダ移動
	////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void onFolderBreadCrumbClick( long folderId ) {

    	// Clicking the crumb of the folder already shown does nothing. Any other crumb goes
    	// through showWebListFolder, so a locked target still asks for the password outside a
    	// locked area.
    	if( folderId != curFolderId ) {
    		showWebListFolder( folderId );
    	}
    }

	////////////////////////////////////
	// ListView/GridView　共通の項目クリック処理
	//	param		View
	//	param		Position
	////////////////////////////////////
    @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

    	// Both views deliver ClsBookmarkItem objects from their adapters, so one handler serves
    	// the list and the grid.
    	ClsBookmarkItem	itemInfo = (ClsBookmarkItem)parent.getItemAtPosition( position );
    	
    	if( ClsCmn.editMode != 0 ) {									// 編集モード（マーク選択モード）のときは、マークの付け替え
			// In edit mode an id of -1 is handled as a click from the item's CheckBox, whose state
			// has already changed: unchecked removes the first matching id, checked adds it. Any
			// other click in edit mode opens the edit dialog for the item.
			if( id == -1 ) {
				if( !((CheckBox)view).isChecked() ) {												// 選択されていなくて
					for( int i = 0; i < ClsCmn.selectedIds.size(); i++ ) {
						if( ClsCmn.selectedIds.get( i ).longValue() == itemInfo.id ) {
							ClsCmn.selectedIds.remove( i );
							return;
						}
					}
				}
				else																				// 未選択だったので選択に
					ClsCmn.selectedIds.add( Long.valueOf( itemInfo.id ) );
			}
			else
				showEditDlg( curFolderId, itemInfo.id, itemInfo.title, itemInfo.url, itemInfo.browserPkgName );		// 編集用ダイアログを開く 
		}
		else {																			// 通常モード
			// Opening an item resets the back-press count, so a later exit from the root needs the
			// full press sequence again.
			intBackPressCnt = 0;
			// The same folder test setCurFolderId uses.
			if( itemInfo.type == ClsDBOpenHelper.TYPE_F ) {														// フォルダの時
				showWebListFolder( itemInfo.id );
			}
			else																			// フォルダでないとき	
				showBrowser( itemInfo );
		}
		return;
	}

	////////////////////////////////////
	// ListView/GridView　共通の項目長押し処理
	//	param		View
	//	param		Position
	////////////////////////////////////
	@Override public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {

    	// In normal mode a long press enters edit mode with only that item selected; in edit mode
    	// the selection is left alone. Either way, runDrag is posted to start a drag at once.
    	if( ClsCmn.editMode == 0 ) {										// 通常モードのとき
				setEditMode( true );
				ClsBookmarkItem		itemInfo = (ClsBookmarkItem)parent.getItemAtPosition( position );	// 選択した項目を１つだけセットする
				ClsCmn.selectedIds.add( Long.valueOf( itemInfo.id ) );
			}
			parent.getHandler().postDelayed( runDrag, 0 );									//  すぐにドラッグを開始
			return true;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 新しいインテントを処理する
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void procNewIntent( Intent intent ) {

		// A new intent always leaves edit mode, then repeats the onCreateView steps: folder id
		// from the intent, ancestors into the breadcrumb, then the folder itself.
		setEditMode( false );
		setCurFolderId( intent );
		setAllFolderBreadcrumb( curFolderId );
		showWebListFolder( curFolderId );
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// OptionsItem がクリックされた時に呼び出される
	//	param		item			一つの MenuItem オブジェクト
	//	return		常に true
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean procOptionsItemSelected( MenuItem item ) {
		
		// Every menu id, handled or not, makes this method return true.
		switch( item.getItemId() ) {
			case R.id.mnuClearAllVisits:	showClearAllVisitsDlg(); break;
			case R.id.mnuClearAllHistory:	showClearAllHistoryDlg(); break;
			case R.id.mnuSort:				{
														ClsSettingManager	sm = new ClsSettingManager( mActivity );
														showSortDlg( curFolderId, sm.getSortType(), sm.getOrderType(), sm.getIgnoreCase(), sm.getFolderTop(), sm.getSortSub() );
													}
													break;
			case R.id.mnuCreateFolder:		showAddDlg( curFolderId, "", "" ); break;
			case R.id.mnuCreateLink:		showAddDlg( curFolderId, "", "http://" ); break;
			case R.id.mnuImportFromHtml:	{
														Intent intent = new Intent();
														intent.setType( "text/html" );
														intent.setAction( Intent.ACTION_GET_CONTENT );
														// The picker is launched only if some activity
														// accepts a text/html GET_CONTENT request. From
														// Android 6.0 (M) on, the query uses MATCH_ALL, and
														// before that MATCH_DEFAULT_ONLY. The picked file
														// comes back to this fragment's onActivityResult.
														int	flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
															PackageManager.MATCH_DEFAULT_ONLY :
															PackageManager.MATCH_ALL;
														if( mActivity.getPackageManager().queryIntentActivities( intent, flag ).size() > 0 )		// パッケージマネージャーから取得(Marshmallow対応)
															startActivityForResult(intent, REQUEST_FILE_PIC);										// ファイルピッカーを呼び出し、結果は onActivityResult() で受け取る
														else
															Toast.makeText( mActivity, R.string.no_app, Toast.LENGTH_SHORT ).show();
														break;
													}
			case R.id.mnuExportToHtml:		showExportToHTMLDlg(); break;
			case R.id.mnuExportBackup:		startBackUp(); break;
			case R.id.mnuImportSettings:	importSettings(); break;
			case R.id.mnuExportSettings:	startBackupSettings(); break;
			case R.id.mnuRestoreFromBackup:	startRestore(); break;
    		case R.id.mnuDeleteAll:			showDeleteAllDlg(); break;
		}
		return true;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 設定を反映させる
	///////////////////////////////////////////////////////////////////////////////////////////////////
    public void reflectSetting() {

		try {
			ClsSettingManager	sm = new ClsSettingManager( mActivity );
			if( sm.getShowFolderName() )
				mFolderBreadcrumb.setVisibility( View.VISIBLE );
			else
				mFolderBreadcrumb.setVisibility( View.GONE );

			// Grid columns are as wide as an image plus a margin on each side: a 48 image with an
			// 8 margin gives 64.
			mGridView.setColumnWidth( sm.getImageSizeDensity() + (sm.getMarginSizeDensity() * 2) );
	
			int		folderNameButtonSize = sm.getUpButtonSizeDensity();
			
			mFolderBreadcrumb.setHeight( folderNameButtonSize );

			mFolderBreadcrumb.setTextSize( TypedValue.COMPLEX_UNIT_SP, sm.getFolderNameSize() );						// テキストサイズを設定


			// Divider colour and height are applied only in list mode.
			if( sm.getDispType().equals( "list" ) ) {											// ListViewのとき区切り線設定
				ColorDrawable	div = new ColorDrawable( sm.getDividingLineColor() );
				mListView.setDivider( div );
				mListView.setDividerHeight( sm.getDividingLineSizeDensity() );
			}

				 // The root layout gets either a top-to-bottom gradient between the two folder
				 // colours or the first colour alone. setBackground is used from Jelly Bean on,
				 // and setBackgroundDrawable before that.
				 if( sm.getGrad() ) {
					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{sm.getFolderViewColor(), sm.getFolderViewColor2()});
					if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
						mLayoutRoot.setBackgroundDrawable(gd);
					else
						mLayoutRoot.setBackground(gd);

				} else
					mLayoutRoot.setBackgroundColor(sm.getFolderViewColor());
			
			// Exactly one of the two views is made visible, chosen by the same display-type
			// setting the rest of the class reads.
			boolean		isListView = sm.getDispType().equals( "list" );												// ２つビューを切り替え
			if( isListView ) {
				mListView.setVisibility( View.VISIBLE );
				mGridView.setVisibility( View.GONE );
			}
			else {
				mListView.setVisibility( View.GONE );
				mGridView.setVisibility( View.VISIBLE );
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
    
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 指定したフォルダの内容を再表示して、スクロール位置を再現する
	//	param		folderId		フォルダID
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void refreshWebListFolder( long folderId ) {

		ClsSettingManager	sm = new ClsSettingManager( mActivity );
		if( sm.getDispType().equals( "list" ) ) {
			// The first visible position and the pixel offset of its top edge are read before the
			// reload replaces the adapter, then set again with setSelectionFromTop, so a partly
			// scrolled row stays partly scrolled. With no child views, getChildAt(0) gives null,
			// the exception sets err, and the restore is skipped.
			int		pos = 0;
			int		top = 0;
			boolean	err = false;
			try {
				pos = mListView.getFirstVisiblePosition();
				top = mListView.getChildAt( 0 ).getTop();		// 上部の見えている項目の Y 位置を取得
			}
			catch( Exception e ) {
				err = true;
			}
	
			showWebListFolder( folderId );
			if( !err )
				mListView.setSelectionFromTop( pos, top );		// 先頭項目の位置と Y 位置を指定する
		}
		else {
			int pos = 0;
			boolean	err = false;
			try {
				// The grid restores only the first visible position, not the pixel offset.
				pos = mGridView.getFirstVisiblePosition();
				mGridView.getChildAt( 0 ).getTop();		// 子ビューがないときは例外になり、位置の復元を省く
			}
			catch( Exception e ) {
				err = true;
			}
			showWebListFolder( folderId );
			if( !err )
				mGridView.setSelection( pos );
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// アプリを起動
	//	param		itemInfo		アイテム情報
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void runShowBrowser( ClsBookmarkItem itemInfo ) {
	
		try {
			ClsSettingManager	sm = new ClsSettingManager( mActivity );
			SharedPreferences	sp = PreferenceManager.getDefaultSharedPreferences( mActivity );
			SharedPreferences.Editor	ed = sp.edit();
			// The opened item's id is always saved. The current folder is saved for the next start
			// unless the startup setting is "select"; setCurFolderId reads that key back.
			ed.putLong( "key_lastaccessid", itemInfo.id );
			if( !sm.getStartupFolder().equals( "select" ) )												// 起動時のフォルダが選択設定の場合は保存しない
				ed.putLong( "key_startupfolderid", curFolderId );												// フォルダを覚えておく
			ed.commit();
			// openInBrowser also receives the exit setting. When exit is on, the activity finishes
			// afterwards, following an optional autosort of the current folder after the click.
			new ClsBookmarkManager( mActivity ).openInBrowser( itemInfo, sm.getExit() );
			
			if( sm.getAutoSortClick() )
				new ClsCmn( mActivity ).autoSort( curFolderId );
			
			if( sm.getExit() ) {
                if( sm.getCancelNotify() ) {
                    new ClsMyNotifyManager( mActivity ).cancelNotification();
                }
				mActivity.finish();
			}
		} catch( Exception e ) {
			// Any failure while saving or opening shows the generic failure toast.
			e.printStackTrace();
			Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// フォルダIDを元にフォルダパンくずリストを作成する
	//	param		folderId		フォルダID
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void setAllFolderBreadcrumb( long folderId ) {
    	
    	ClsCmn	cmn = new ClsCmn( mActivity );
    	// The breadcrumb is cleared, then each ancestor is added while walking up by parentId; the
    	// folder itself is left for runShowWebListFolder. For folder 7 inside folder 3 inside the
    	// root, the loop adds 3 with its title, then 0 as the root, and stops. For folderId 0
    	// nothing is added.
    	mFolderBreadcrumb.clearFolderItems();
    	
    	while( folderId != 0 ) {
    		folderId = cmn.getLongValById( folderId, "parentId" );
    		String	title;
    		if( folderId == 0 )
    			title = getString( R.string.root_folder );
    		else
    			title = cmn.getStrValById( folderId, "title" );

			mFolderBreadcrumb.addFolderItem( 0, folderId, title );
    	}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 項目の追加ダイアログを表示する
	//	param		folderId		フォルダID
	//	param		title			タイトル
	//	param		url				URL
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showAddDlg( long folderId, String title, String url ) {

		// New items get the current locked-area flag, and after an add the folder reloads with its
		// scroll position kept.
		ClsAddDlg		dlg = new ClsAddDlg( mActivity, folderId, title, url, intLockedAreaFlg );
		dlg.setOnAddedListener( new ClsAddDlg.OnAddedListener() {
			@Override public void onAdded( long id, String title, String url, String browserPkgName ) {

				refreshWebListFolder( curFolderId );
			}
		});
		dlg.show();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// すべての履歴を削除してよいかを確認する
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showClearAllHistoryDlg() {

		new AlertDialog.Builder( mActivity )
			.setTitle( R.string.clear_history )
			.setMessage( R.string.clear_history_ok )
			.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					// The update runs in a transaction, and succeeded is set only after
					// setTransactionSuccessful, so the completion toast appears only when the
					// update went through. The history tab is reloaded either way.
					ClsDBOpenHelper	helper = new ClsDBOpenHelper( mActivity );
					SQLiteDatabase	db = null;
					boolean			succeeded = false;
					try {
						db = helper.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL( "UPDATE WebList SET accessDate=''" );
							db.setTransactionSuccessful();
							succeeded = true;
						}
						catch( Exception e ) {
							e.printStackTrace();
							Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
						}
						finally {
							db.endTransaction();
						}
					}
					catch( Exception e ) {
						e.printStackTrace();
						Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
					}
					if( db != null  ) db.close();
					mActivity.showHistoryTab();
					// A failure has shown its own toast.
					if( succeeded ) Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
				}
			})
			.setNegativeButton( R.string.no, null )
			.show();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// すべてのリンク訪問をクリアしてよいかを確認する
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showClearAllVisitsDlg() {

		new AlertDialog.Builder( mActivity )
			.setTitle( R.string.clear_visits )
			.setMessage( R.string.clear_visits_ok )
			.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					// Same structure as clearing history, but accessCnt is set to 0 on every row
					// and only the visits tab is reloaded.
					ClsDBOpenHelper	helper = new ClsDBOpenHelper( mActivity );
					SQLiteDatabase	db = null;
					boolean			succeeded = false;
					try {
						db = helper.getWritableDatabase();
						db.beginTransaction();
						try {
							db.execSQL( "UPDATE WebList SET accessCnt=0" );
							db.setTransactionSuccessful();
							succeeded = true;
						}
						catch( Exception e ) {
							e.printStackTrace();
							Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
						}
						finally {
							db.endTransaction();
						}
					}
					catch( Exception e ) {
						e.printStackTrace();
						Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
					}
					if( db != null ) db.close();

					mActivity.showVisitsTab();
					// A failure has shown its own toast.
					if( succeeded ) Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
				}
			})
			.setNegativeButton( R.string.no, null )
			.show();		
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ブラウザへのエクスポートの確認を行う
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showExportToBrowserDlg() {

		// The checkbox is preset by checking for locked items under the root, passed as a
		// one-element list holding 0. When there are none, it is unchecked and hidden, so the
		// export runs without a password.
		View view = LayoutInflater.from( mActivity ).inflate( R.layout.dialog_include_locked_item, null );
		final CheckBox cbIncludeLockedItem = (CheckBox)view.findViewById( R.id.cbIncludeLockedItem );
		
		ArrayList<Long>	ids = new ArrayList<>();			// ルート(ID 0)を対象にロック項目の有無を調べる
		ids.add( 0L );
		if( new ClsBookmarkManager( mActivity ).includeLockedItem( ids ) )		// ロック項目を含む場合はチェックボックスをオンに
			cbIncludeLockedItem.setChecked( true );
		else {																	// チェックボックスをオフに、かつ見えなくする
			cbIncludeLockedItem.setChecked( false );
			cbIncludeLockedItem.setVisibility( View.GONE );
		}

		final AlertDialog dlg = new AlertDialog.Builder( mActivity )
			.setTitle( R.string.export_str )
			.setMessage( R.string.sure )
			.setView( view )
			.setPositiveButton( R.string.all, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					if( cbIncludeLockedItem.isChecked() ) {						// ロック項目をチェックしてるときはパスワードを確認
						ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
						dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
							@Override  public void onPassed() {
								ExportToBrowser( 0, true );
							}
						});
						dlg.show();
					}
					else													// チェックを外しているときはそのまま実行
						ExportToBrowser( 0, false );
				}
			})
			.setNeutralButton( R.string.this_folder, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					if( cbIncludeLockedItem.isChecked() ) {						// ロック項目をチェックしてるときはパスワードを確認
						ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
						dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
							@Override  public void onPassed() {
								ExportToBrowser( curFolderId, true );
							}
						});
						dlg.show();
					}
					else													// チェックを外しているときはそのまま実行
						ExportToBrowser( curFolderId, false );

				}
			})
			.setNegativeButton( R.string.cancel, null )
			.show();
			// The button text sizes are set after show(), because AlertDialog creates its buttons
			// only when it is shown.
			dlg.getButton( AlertDialog.BUTTON_POSITIVE ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
			dlg.getButton( AlertDialog.BUTTON_NEUTRAL ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
			dlg.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// HTML形式でバックアップ(エクスポート)の確認を行う
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showExportToHTMLDlg() {

		ClsSettingManager	sm = new ClsSettingManager( mActivity );
		// The file goes to <backup dir>/<app name>/html, named bookmarks_ plus a 14-digit
		// yyyyMMddHHmmss timestamp and .html, so each export gets a new name down to the second.
		final String		folderPath = sm.getBackupDir() + "/" + getString( R.string.app_name ) + "/html";
		SimpleDateFormat	format    = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.JAPANESE );
		Date				date   = new Date();
		final String		fileName = "bookmarks_" + format.format( date ) + ".html";

		File f = new File( folderPath );
		// The folder is created first; if that fails, the dialog never opens.
		if( !f.exists() ) {
			if( !f.mkdirs() ) {
                if( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT )
                    Toast.makeText( mActivity, R.string.failed_kitkat, Toast.LENGTH_SHORT ).show();
                else
				    Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
				return;
			}
		}
	
		View view = LayoutInflater.from( mActivity ).inflate( R.layout.dialog_include_locked_item, null );
		final CheckBox cbIncludeLockedItem = (CheckBox)view.findViewById( R.id.cbIncludeLockedItem );
		
		ArrayList<Long>	ids = new ArrayList<>();			// ルート(ID 0)を対象にロック項目の有無を調べる
		ids.add( 0L );
		if( new ClsBookmarkManager( mActivity ).includeLockedItem( ids ) )		// ロック項目を含む場合はチェックボックスをオンに
			cbIncludeLockedItem.setChecked( true );
		else {																	// チェックボックスをオフに、かつ見えなくする
			cbIncludeLockedItem.setChecked( false );
			cbIncludeLockedItem.setVisibility( View.GONE );
		}
			
		// Same buttons and password rule as showExportToBrowserDlg, but each choice writes the
		// HTML file through exportToHTML.
		final AlertDialog dlg = new AlertDialog.Builder( mActivity )
			.setTitle( R.string.export_str )
			.setMessage( R.string.sure )
			.setView( view )
			.setPositiveButton( R.string.all, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					if( cbIncludeLockedItem.isChecked() ) {																// ロック項目をチェックしてるときはパスワードを確認
						ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
						dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
							@Override  public void onPassed() {
								exportToHTML( folderPath + "/" + fileName, 0, true );
							}
						});
						dlg.show();
					}
					else																							// チェックを外しているときはそのまま実行
						exportToHTML( folderPath + "/" + fileName, 0, false );
					
				}
			})
			.setNeutralButton( R.string.this_folder, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					if( cbIncludeLockedItem.isChecked() ) {																// ロック項目をチェックしてるときはパスワードを確認
						ClsPasswordDlg		dlg = new ClsPasswordDlg( mActivity );
						dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
							@Override  public void onPassed() {
								exportToHTML( folderPath + "/" + fileName, curFolderId, true );
							}
						});
						dlg.show();
					}
					else																							// チェックを外しているときはそのまま実行
						exportToHTML( folderPath + "/" + fileName, curFolderId, false );
				}
			})
			.setNegativeButton( R.string.cancel, null )
			.show();
			dlg.getButton( AlertDialog.BUTTON_POSITIVE ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
			dlg.getButton( AlertDialog.BUTTON_NEUTRAL ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
			dlg.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextSize( TypedValue.COMPLEX_UNIT_SP, 11 );
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 移動先選択画面に移動する
	//	param		ids				移動対象IDリスト
	//	param		selectMode		1=移動、2=コピー
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showFolderSelectIntentSub( ArrayList<Long> ids, int selectMode ) {

		// The picker screen's subtitle is the first selected item's title, with "..." added when
		// more than one item is selected, and the first item's parentId is passed along. ids must
		// hold at least one id.
		ClsCmn	cmn = new ClsCmn( mActivity );
		
        // 最初の選択項目のタイトル取得
        String	title = cmn.getStrValById( ids.get( 0 ), "title" );
        long    parentId = cmn.getLongValById( ids.get( 0 ), "parentId" );

		if( ids.size() > 1 )											// 2つ以上であれば「…」をつける
			title += "...";

		Intent	intent = new Intent( mActivity, ActSelectFolder.class );
		intent.putExtra( "targIds", ids );											// 対象ID
		intent.putExtra( "selectMode", selectMode );								// 1:移動 2:コピー
		intent.putExtra( "title", title );											// タイトル（サブタイトルとして）
		intent.putExtra( "parentId", parentId );
		intent.putExtra( "lockedFlg", intLockedAreaFlg );							// ロック領域から呼ばれた場合は 1
		try {
			startActivity( intent );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		// This activity finishes right after starting the picker, even if startActivity threw.
		mActivity.finish();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 「ブラウザからのフォルダインポート」に同意したらインポート(ブラウザから)する
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showImportFromBrowserDlg() {

		new AlertDialog.Builder( mActivity )
			.setTitle( R.string.import_str )
			.setMessage( R.string.import_from_browser_ok )
			.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
				@Override public void onClick( DialogInterface dialog, int which ) {

					// The import goes into the current folder with the current locked-area flag,
					// on a worker thread behind a blocking spinner. Autosort and autobackup follow
					// only on success, and the posted runnable reloads the folder before
					// dismissing the dialog.
					prgDlg = new ProgressDialog( mActivity );				// 進行状況を表示
					prgDlg.setProgressStyle( ProgressDialog.STYLE_SPINNER );
					prgDlg.setMessage( getString( R.string.importing ) );
					prgDlg.setCancelable( false );
					prgDlg.setCanceledOnTouchOutside( false );
					prgDlg.show();

					new Thread( new Runnable() {
						@Override public void run() {

							final boolean	ret = new ClsBrowserImpExpManager( mActivity ).ImportFromBrowser( curFolderId, intLockedAreaFlg );
							if( ret ) {
								ClsSettingManager sm = new ClsSettingManager( mActivity );
								if( sm.getAutoSort() ) new ClsCmn( mActivity ).autoSort( curFolderId );					// 自動ソート ON のときだけ実行する

								if( sm.getAutoBackup() ) new ClsBackupManager( mActivity ).backup();
							}

							mHandler.post( new Runnable() {
								@Override public void run() {
									refreshWebListFolder( curFolderId );

									prgDlg.dismiss();
									prgDlg = null;

									if( ret )
										Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
									else
										Toast.makeText( mActivity, R.string.failed, Toast.LENGTH_SHORT ).show();
								}
							});
						}
					}).start();
				}
			})
			.setNegativeButton( R.string.no, null )
			.show();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 指定したフォルダの内容を表示する(ロックされている場合はパスワードを確認する。スクロール位置を保持する場合は refreshWebListFolder()を使うこと)
	//	param		folderId		フォルダID（負の値のときは現在のフォルダ）
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void showWebListFolder( long folderId ) {

		if( folderId < 0 )													// 関数入口処理０：負の値なら現在のフォルダ
			folderId = curFolderId;

		ClsCmn				cmn = new ClsCmn( mActivity );

		boolean	lockedFlag = false;
		// The root is never treated as locked. A locked folder opens at once inside a locked area;
		// otherwise runShowWebListFolder runs only from the password listener, with folderId
		// copied into a final local for the anonymous class.
		if( folderId == 0 )												// 関数処理１：フォルダがロックされているかを判定
			lockedFlag = false;
		else
			lockedFlag = cmn.getIntValById( folderId, "lockedFlg" ) == 1 ? true : false;

		if( lockedFlag ) {
			if( intLockedAreaFlg == 1 )								// Locked領域の場合はそのまま実行
				runShowWebListFolder( folderId );
			else {															// それ以外の場合はパスワードを確認してから実行
				ClsPasswordDlg	dlg = new ClsPasswordDlg( mActivity );
				final long wFolderId = folderId;
				dlg.setOnPassedListener( new ClsPasswordDlg.OnPassedListener() {
					@Override public void onPassed() {
						runShowWebListFolder( wFolderId );
					}
				});
				dlg.show();
			}
		}
		else {														// フォルダがロックされていない場合
			runShowWebListFolder( folderId );
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// バックアップを実行する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void startBackUp() {

		// backup() returns the text for the info dialog. An empty result counts as failure, with a
		// separate message on Android 4.4 (KITKAT).
		String msg = new ClsBackupManager( mActivity ).backup();
		if( msg.equals( "" ) ) {
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ) {
                Toast.makeText( mActivity, R.string.failed_kitkat, Toast.LENGTH_SHORT ).show();
            } else {
                Toast.makeText( mActivity, R.string.failed_backup, Toast.LENGTH_SHORT ).show();
            }
        } else {
			new ClsCmn( mActivity ).showMessageDlg( android.R.drawable.ic_menu_info_details, R.string.info, msg );
        }
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 設定バックアップを実行する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void startBackupSettings() {

		// Same handling as startBackUp, applied to the settings backup.
		String msg = new ClsSettingBackupManager( mActivity ).backupSettings();
		if( msg.equals( "" ) ) {
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ) {
                Toast.makeText( mActivity, R.string.failed_kitkat, Toast.LENGTH_SHORT ).show();
            } else {
                Toast.makeText( mActivity, R.string.failed_backup, Toast.LENGTH_SHORT ).show();
            }
		} else {
			new ClsCmn( mActivity ).showMessageDlg( android.R.drawable.ic_menu_info_details, R.string.info, msg );
        }
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// リストアを実行する
	////////////////////////////////////////////////////////////////////////////////////////////////////
	public void startRestore() {

		ClsSettingManager	sm = new ClsSettingManager( mActivity );
		// Full backups are listed from <backup dir>/<app name>/backup, and the chosen file is
		// restored only after the user confirms.
		String				backupPath = sm.getBackupDir() + "/" + getString( R.string.app_name ) + "/backup";
		ClsFileSelectDlg	dlg = new ClsFileSelectDlg( mActivity, backupPath );
		dlg.setOnFileSelectedListener( new ClsFileSelectDlg.OnFileSelectedListener() {
			@Override public void onFileSelected( final File file ) {

				new AlertDialog.Builder( mActivity )
					.setTitle( R.string.restore_str )
					.setMessage( R.string.replace_all_data )
					.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
						@Override public void onClick( DialogInterface dialog, int which ) {

							// 0 means success, -1 a format error, and any other value a failed
							// restore. On success the view returns to the root before the tabs are
							// redrawn.
							int		err = new ClsBackupManager( mActivity ).restore( file.getPath() );
							if( err == 0 ) {
								curFolderId = 0;
								mActivity.showFolderTab();
								mActivity.showVisitsTab();
								mActivity.showHistoryTab();

								Toast.makeText( mActivity, R.string.complete, Toast.LENGTH_SHORT ).show();
							}
							else if( err == -1 )
								Toast.makeText( mActivity, R.string.file_format_error, Toast.LENGTH_SHORT ).show();
							else
								Toast.makeText( mActivity, R.string.failed_restore, Toast.LENGTH_SHORT ).show();
						}
					})
					.setNegativeButton( R.string.no, null )
					.show();
			}
		});
		dlg.show();
	}


}
