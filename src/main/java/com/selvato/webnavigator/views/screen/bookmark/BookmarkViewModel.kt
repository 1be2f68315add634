/*
 * Shows the app-lock state to the bookmark screen and writes changes back. Reading through
 * isAppLocked and writing through setIsAppLocked both use the MyAppRepository from getInstance().
 * settingsRepository is public so the screen can read settings directly.
 */
package com.selvato.webnavigator.views.screen.bookmark

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.selvato.webnavigator.models.repository.MyAppRepository
import com.selvato.webnavigator.models.repository.SettingsRepository

/**
 * Bookmarkの表示に使用するViewModel
 */
class BookmarkViewModel(application: Application) : AndroidViewModel(application) {
    // リポジトリ
    private val myAppRepository = MyAppRepository.getInstance()

    // 設定リポジトリ
    val settingsRepository = SettingsRepository(application)

    // アプリロック状態の公開
    val isAppLocked: LiveData<Boolean> = myAppRepository.isAppLocked

    /**
     * アプリロック状態を更新する
     * @param value true: アプリロック
     */
    fun setIsAppLocked(value: Boolean) {
        myAppRepository.setIsAppLocked(value)
    }
}
