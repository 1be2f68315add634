/*
 * Backs a screen of visited bookmark items, exposing them as LiveData that is reloaded from the
 * bookmark repository whenever the app lock state changes. A click either opens an item or, in
 * edit mode, toggles its selection. Each selection change emits the position to redraw and the new
 * selected count as the title. These one-shot events are set and then reset to null at once, so
 * observers must ignore null. Leaving edit mode clears every selection, and repository writes run
 * in viewModelScope and return their Job.
 */
package com.selvato.webnavigator.views.screen.bookmark.visits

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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VisitsViewModel(application: Application) : AndroidViewModel(application) {
    private val myAppRepository: MyAppRepository = MyAppRepository.getInstance()
    private val bookmarkRepository: BookmarkRepository = BookmarkRepository(application)

    val settingsRepository: SettingsRepository = SettingsRepository(application)

    private val _isEditMode = MutableLiveData<Boolean>()
    val isEditMode: LiveData<Boolean> get() = _isEditMode

    private val _showPopupMessage = MutableLiveData<String?>()
    val showPopupMessage: LiveData<String?> get() = _showPopupMessage

    private val _showMessageDialog = MutableLiveData<String?>()
    val showMessageDialog: LiveData<String?> get() = _showMessageDialog

    private val _updateItem = MutableLiveData<Int?>()
    val updateItem: LiveData<Int?> get() = _updateItem

    private val _setTitle = MutableLiveData<String?>()
    val setTitle: LiveData<String?> get() = _setTitle

    private val _navigateToLaunchBrowser = MutableLiveData<BookmarkItem?>()
    val navigateToLaunchBrowser: LiveData<BookmarkItem?> get() = _navigateToLaunchBrowser

    private val isAppLocked: LiveData<Boolean> = myAppRepository.isAppLocked

    // Visits are reloaded whenever the lock state changes
    val visitsData: LiveData<List<BookmarkItem>> = isAppLocked.switchMap {
        // The repository gets true only when the lock value is false; an unset value counts as
        // locked and gives false.
        bookmarkRepository.getVisitsData(!(isAppLocked.value ?: true))
    }

    init {
        // We set initial edit mode state
        _isEditMode.value = false
    }

    // Select all without overwriting
    fun selectAll() {
        // Throws if the list has not loaded yet. Because selectItem toggles, only unselected items
        // are passed, and items with id -1 are never selected.
        visitsData.value!!.forEachIndexed { index, item ->
            if (item.id != -1L && !item.isSelected)
                selectItem(index)
        }
    }

    // Clear selection only on selected items
    private fun clearSelection() {
        // Toggling each selected item deselects it in place. It also emits a redraw and a title
        // for every item toggled.
        visitsData.value!!.forEachIndexed { index, item ->
            if (item.isSelected)
                selectItem(index)
        }
    }

    fun onItemClick(position: Int) {
        if (_isEditMode.value == true)
            selectItem(position)
        else
            openItem(position)
    }

    private fun getSelectedItems(): List<BookmarkItem> {
        return visitsData.value?.filter { it.isSelected } ?: emptyList()
    }

    private fun openItem(position: Int) {
        val item = getItem(position)
        if (item != null) {
            _navigateToLaunchBrowser.value = item
            // Resetting to null right away keeps the item from being delivered again when an
            // observer re-attaches.
            _navigateToLaunchBrowser.value = null
        }
    }

    fun selectItem(position: Int) {
        val item = getItem(position)
        if (item != null) {
            item.isSelected = !item.isSelected
            // Deselecting the last selected item leaves edit mode. The clearSelection call that
            // follows finds nothing selected, so the recursion ends there.
            if (getSelectedItems().isEmpty())
                setEditMode(false)

            _updateItem.value = position
            _updateItem.value = null

            // The title is the selected count as text, e.g. "3" after three items are toggled on.
            _setTitle.value = getSelectedItems().size.toString()
            _setTitle.value = null
        }
    }

    fun setEditMode(isEditMode: Boolean) {
        _isEditMode.value = isEditMode
        if (!isEditMode)
            clearSelection()
    }

    fun getItem(position: Int): BookmarkItem? {
        // Out-of-range positions give null, but an unloaded list throws instead.
        return if (position >= 0 && position < visitsData.value!!.size)
            visitsData.value!![position]
        else null
    }

    fun getItemPosition(item: BookmarkItem): Int {
        // Matches by id, so a different instance of the same bookmark is found; the result is -1
        // when the item is absent or the list is unloaded.
        return visitsData.value?.indexOfFirst { it.id == item.id } ?: -1
    }

    fun createShortcut(position: Int) {
        val item = getItem(position) ?: return
        val application = getApplication<Application>()
        val shortcutManager = MyShortcutManager(application)
        shortcutManager.createShortcuts(item)
    }

    fun updateBookmarkItem(item: BookmarkItem): Job {
        // Update bookmark, then notify about the change of its parent
        return viewModelScope.launch {
            bookmarkRepository.update(item)
            // The parent is looked up only after the update finishes, and it is notified only when
            // it exists.
            val parent = bookmarkRepository.getBookmarkItemById(item.parentId)
            if (parent != null)
                Common.bookmarkChangedProc(getApplication(), parent)
        }
    }

    fun deleteSelectedItemVisits(): Job {
        // Delete visits of the selected items
        return viewModelScope.launch {
            bookmarkRepository.deleteVisits(getSelectedItems())
            // Runs after the deletion completes, on the main dispatcher used by viewModelScope, so
            // the LiveData writes in setEditMode are allowed.
            setEditMode(false)  // Close edit mode
        }
    }

    fun deleteAllItemVisits(): Job {
        // Delete all visits
        return viewModelScope.launch {
            bookmarkRepository.deleteAllVisits()
        }
    }

    fun updateFavicon(item: BookmarkItem, icon: Bitmap?) {
        bookmarkRepository.saveFavicon(item, icon)
        // A redraw is emitted only when the item is still in the loaded list.
        val position: Int = getItemPosition(item)
        if (position >= 0) {
            _updateItem.value = position
            _updateItem.value = null
        }
    }

    fun updateThumbnail(item: BookmarkItem, thumbnail: Bitmap?) {
        bookmarkRepository.saveThumbnail(item, thumbnail)
        val position: Int = getItemPosition(item)
        if (position >= 0) {
            _updateItem.value = position
            _updateItem.value = null
        }
    }

}
