/*
 * Backs the history list. historyData queries the repository again each time the app-lock LiveData
 * emits. Clicks, selection, deletes and favicon or thumbnail saves change the loaded items or call
 * the repository. Results reach the UI as one-shot events: each LiveData is set to a value and
 * then straight to null, so observers must ignore null. Edit mode and selection depend on each
 * other: leaving edit mode clears every selection, and deselecting the last selected item leaves
 * edit mode.
 */
package com.selvato.webnavigator.views.screen.bookmark.history

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.models.manager.MyShortcutManager
import com.selvato.webnavigator.models.repository.BookmarkRepository
import com.selvato.webnavigator.models.repository.MyAppRepository
import com.selvato.webnavigator.models.repository.SettingsRepository
import com.selvato.webnavigator.models.utils.Common
import kotlinx.coroutines.launch

/**
 * 履歴リストに表示するViewModel
 */
class HistoryViewModel(application: Application) : AndroidViewModel(application) {
    // リポジトリ
    private val myAppRepository = MyAppRepository.getInstance()
    private val bookmarkRepository = BookmarkRepository(application)
    
    // 設定リポジトリ
    val settingsRepository = SettingsRepository(application)

    // アプリロック状態
    private val isAppLocked: LiveData<Boolean> = myAppRepository.isAppLocked

    // 履歴データ（アプリロック状態に応じて取得する。未設定時はロック扱い）
    val historyData: LiveData<List<BookmarkItem>> = isAppLocked.switchMap {
        // The emitted value is not used; the current value is read again. A locked state passes
        // false and an unlocked one passes true. null counts as locked, so it passes false.
        bookmarkRepository.getHistoryData(!(isAppLocked.value ?: true))
    }

    // 編集モード
    private val _isEditMode = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Starts false, so clicks open the browser until edit mode is turned on.
     */
    val isEditMode: LiveData<Boolean> = _isEditMode

    // ポップアップ表示
    private val _showPopupMessage = MutableLiveData<String>()
    val showPopupMessage: LiveData<String> get() = _showPopupMessage
    // メッセージ表示
    private val _showMessageDialog = MutableLiveData<String?>()
    val showMessageDialog: LiveData<String?> get() = _showMessageDialog

    // アイテム更新(数値は更新位置。通知後はnullに戻す)
    private val _updateItem = MutableLiveData<Int?>()
    val updateItem: LiveData<Int?> get() = _updateItem

    // タイトル変更
    private val _setTitle = MutableLiveData<String?>()
    val setTitle: LiveData<String?> get() = _setTitle

    // ブラウザ起動
    private val _navigateToLaunchBrowser = MutableLiveData<BookmarkItem?>()
    val navigateToLaunchBrowser: LiveData<BookmarkItem?>
        get() = _navigateToLaunchBrowser

    //
    // public メソッド
    //
    // 編集モードの切替
    fun setEditMode(isEditMode: Boolean) {
        _isEditMode.value = isEditMode
        // clearSelection can call back into setEditMode(false) when the last item is deselected.
        // By then nothing is selected, so the nested pass does nothing.
        if (isEditMode == false) {
            clearSelection()
        }
    }

    // アイテムをクリック
    fun onItemClick(position: Int) {
        // A null edit mode counts as not editing, so the item is opened.
        if (_isEditMode.value == true) {
            selectItem(position)
        } else {
            openItem(position)
        }
    }

    //
    // アイテムの取得
    //
    fun getItem(position: Int): BookmarkItem? {
        // Positions outside 0..size-1 give null. With 3 items, 3 and -1 both give null.
        return if (position >= 0 && position < historyData.value!!.size) {
            historyData.value!![position]
        } else {
            null
        }
    }

    // 指定したアイテムのインデックスを取得
    fun getItemPosition(item: BookmarkItem): Int {
        // Matches by id, not by object identity. Returns -1 when no item matches or no data is
        // loaded.
        historyData.value?.let {
            for ((index, c) in it.withIndex()) {
                if (c.id == item.id) {
                    return index
                }
            }
        }
        return -1
    }

    // アイテムを選択する
    fun selectItem(position: Int) {
        // カードの状態を反転する
        getItem(position)?.let {
            // Changes the flag on the item inside the list in place. No new list is emitted, so
            // the row is refreshed through updateItem instead.
            it.isSelected = !it.isSelected
            // 有効なチェックがなければ編集モードを解除する
            if (getSelectedItems().isNullOrEmpty()) {
                setEditMode(false)
            }
            // 選択したアイテムを更新する
            _updateItem.value = position
            // Reset to null so a new observer does not receive the old position again.
            _updateItem.value = null
            // タイトルを更新するためにチェック状態を送信する
            _setTitle.value = getSelectedItems().size.toString()
            // Sent even after edit mode was just left, so the count "0" can arrive.
            _setTitle.value = null
        }
    }

    // 全てのアイテムを選択する
    fun selectAll() {
        for ((index, item) in historyData.value!!.withIndex()) {
            // Items with id -1L are never selected here. Items already selected are skipped so
            // they are not toggled off.
            if (item.id != -1L && item.isSelected == false) {
                selectItem(index)
            }
        }
    }

    // チェックをすべて解除する
    private fun clearSelection() {
        // Deselects through selectItem, so each cleared item sends its own update and title
        // events.
        for ((index, item) in historyData.value!!.withIndex()) {
            if (item.isSelected) {
                selectItem(index)
            }
        }
    }

    // 選択状態のアイテムを取得
    private fun getSelectedItems(): List<BookmarkItem> {
        // Gives an empty list when no data is loaded.
        return historyData.value?.filter { it.isSelected } ?: emptyList()
    }

    //
    // open browser
    //
    private fun openItem(position: Int) {
        val item = getItem(position)
        if (item != null) {
            // アクションの変更
            _navigateToLaunchBrowser.value = item
            // One-shot: cleared right away so the same item is not opened again when re-observed.
            _navigateToLaunchBrowser.value = null
        }
    }

    //
    // ショートカットの作成
    //
    fun createShortcut(position: Int) {
        val item = getItem(position)
        if (item != null) {// ショートカットを作成
            // Nothing happens for an invalid position.
            MyShortcutManager(getApplication()).createShortcuts(item)
        }
    }

    //
    // 履歴の全削除
    //
    fun deleteAllItemHistory() = viewModelScope.launch {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        bookmarkRepository.deleteAllHistory()
    }
    //
    // 選択した履歴の削除
    //
    fun deleteSelectedItemHistory() = viewModelScope.launch {
        // The selection is taken before the delete. It is not read again afterwards.
        val deleteItems = getSelectedItems()
        bookmarkRepository.deleteHistory(deleteItems)
        // Edit mode is left only after deleteHistory returns. This clears the flags on the items
        // still held.
        setEditMode(false)
    }
    //
    // データの更新
    //
    fun updateBookmarkItem(item: BookmarkItem) = viewModelScope.launch {
        bookmarkRepository.update(item)
        // 親フォルダがあれば変更処理を行う
        bookmarkRepository.getBookmarkItemById(item.parentId)?.let {
            Common.bookmarkChangedProc(getApplication(), it)
        }
    }

    /**
     * Sets LiveData with setValue, so it must be called on the main thread.
     */
    fun updateFavicon(item: BookmarkItem, icon: Bitmap?) {
        bookmarkRepository.saveFavicon(item, icon)
        // If the item is no longer in the current list, the image is still saved but no row update
        // is sent.
        val position = getItemPosition(item)
        if (position >= 0) {
            _updateItem.value = position
            _updateItem.value = null
        }
    }

    /**
     * Works like updateFavicon but saves the thumbnail. It also needs the main thread.
     */
    fun updateThumbnail(item: BookmarkItem, thumbnail: Bitmap?) {
        bookmarkRepository.saveThumbnail(item, thumbnail)
        val position = getItemPosition(item)
        if (position >= 0) {
            _updateItem.value = position
            _updateItem.value = null
        }
    }
}
