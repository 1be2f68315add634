/*
 * Reads notification and display settings from two SharedPreferences stores: the app's default
 * preferences and the private store named "FlutterSharedPreferences". Each boolean getter picks
 * its source by key presence, with the same default in both branches, while the display type comes
 * only from the default store.
 */
package com.selvato.webnavigator.models.repository

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager

// Values stored by the Flutter side take precedence over the legacy native preferences.
class SettingsRepository(application:Application) {

    private val pref = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
    /**
     * Keys in this store carry the "flutter." prefix used by the constants below.
     */
    private val flutterPref = application.applicationContext.getSharedPreferences(
            "FlutterSharedPreferences", Context.MODE_PRIVATE)

    companion object {

        const val KEY_CANCELNOTIFY = "key_cancelnotify"
        const val FLUTTER_KEY_CANCELNOTIFY = "flutter.key_cancel_notify"

        const val KEY_NOTIFY = "key_notify"
        const val FLUTTER_KEY_NOTIFY = "flutter.key_show_in_status_bar"

        const val KEY_HIDE_STATUS_BAR_ICON = "key_hide_status_bar_icon"
        const val FLUTTER_KEY_HIDE_STATUS_BAR_ICON = "flutter.key_hide_status_bar_icon"

        const val KEY_DISPTYPE = "key_disptype"
    }


    fun getCancelNotify(): Boolean {
        // contains() decides the source, so a stored false here still overrides a native true; the
        // default applies only when neither store has the key.
        val b = if(flutterPref.contains(FLUTTER_KEY_CANCELNOTIFY)){
            flutterPref.getBoolean(FLUTTER_KEY_CANCELNOTIFY, false)
        }else {
            pref.getBoolean(KEY_CANCELNOTIFY, false)
        }
        return b
    }


    fun getShowNotify(): Boolean {
        val b = if(flutterPref.contains(FLUTTER_KEY_NOTIFY)){
            // Unlike the other flags, this defaults to true when neither store has a value.
            flutterPref.getBoolean(FLUTTER_KEY_NOTIFY, true)
        }else {
            pref.getBoolean(KEY_NOTIFY, true)
        }
        return b
    }

    fun getHideStatusBarIcon(): Boolean {
        val b = if(flutterPref.contains(FLUTTER_KEY_HIDE_STATUS_BAR_ICON)){
            flutterPref.getBoolean(FLUTTER_KEY_HIDE_STATUS_BAR_ICON, false)
        }else {
            pref.getBoolean(KEY_HIDE_STATUS_BAR_ICON, false)
        }
        return b
    }

    // "list" or "grid", as the program's display setting stores it.
    fun getDispType(): String = pref.getString(KEY_DISPTYPE, "list") ?: "list"

}
