/*
 * Hosts the settings screen and holds the string constants naming the keys under which settings
 * are stored in shared preferences. onCreate only places a FrgPref fragment over the activity's
 * content area, so the settings UI itself comes from that fragment.
 */
package com.selvato.webnavigator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ActPref extends PreferenceActivity {
    /**
     * Each value is the name a setting is saved under. Changing a value leaves anything saved
     * under the old name unread, so keep the values fixed even when renaming a constant.
     */
    public static final String KEY_DISPTYPE = "key_disptype";
    public static final String KEY_IMAGETYPE = "key_imagetype";
    public static final String KEY_IMAGESIZE = "key_imagesize";
    public static final String KEY_MARGINSIZE = "key_marginsize";
    public static final String KEY_UPBUTTONSIZE = "key_upbuttonsize";
    public static final String KEY_DIVIDECOLOR = "key_dividecolor";
    public static final String KEY_MAINTEXTCOLOR = "key_maintextcolor";
    public static final String KEY_SUBTEXTCOLOR = "key_subtextcolor";
    public static final String KEY_DIVIDESIZE = "key_dividesize";
    public static final String KEY_MAINTEXTSIZE = "key_maintextsize";
    public static final String KEY_SUBTEXTSIZE = "key_subtextsize";
    public static final String KEY_FOLDERVIEWCOLOR = "key_folderviewcolor";
    public static final String KEY_FOLDERVIEWCOLOR2 = "key_folderviewcolor2";
    public static final String KEY_HISTORYVIEWCOLOR = "key_historyviewcolor";
    public static final String KEY_HISTORYVIEWCOLOR2 = "key_historyviewcolor2";
    public static final String KEY_VISITSVIEWCOLOR = "key_visitsviewcolor";
    public static final String KEY_VISITSVIEWCOLOR2 = "key_visitsviewcolor2";
    public static final String KEY_GRADATIONFLG = "key_gradationflg";
    public static final String KEY_STARTUPFOLDER = "key_startupfolder";
    public static final String KEY_STARTUPFOLDERID = "key_startupfolderid";
    public static final String KEY_BACKUPDIR = "key_backupdir";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_WARNEXISTURL = "key_warnexisturl";
    public static final String KEY_CHECKSIZE = "key_checksize";
    public static final String KEY_SHOWFOLDERNAME = "key_showfoldername";
    public static final String KEY_FOLDERTOP = "key_foldertop";
    public static final String KEY_IGNORECASE = "key_ignorecase";
    public static final String KEY_SORTSUB = "key_sortsub";
    public static final String KEY_AUTOSORT = "key_autosort";
    public static final String KEY_AUTOSORT_CLICK = "key_autosort_click";
    public static final String KEY_FOLDERNAMESIZE = "key_foldernamesize";
    public static final String KEY_ENABLETABS = "key_enabletabs";
    public static final String KEY_ORDERTYPE = "key_ordertype";
    public static final String KEY_SORTCRITERIA = "key_sortcriteria";
    public static final String KEY_SORTTYPE = "key_sorttype";
    /**
     * ActSearch.showBrowser writes the last opened bookmark id under the literal
     * "key_lastaccessid", so this value must stay equal to that string.
     */
    public static final String KEY_LASTACCESSID = "key_lastaccessid";
    /**
     * The stored name is spelled differently from the constant name; the string value, not the
     * constant name, is what matches saved data.
     */
    public static final String KEY_LASTSELECTBROWSER = "key_lastselctbrowser";
    public static final String KEY_DEFAULTBROWSER = "key_defaultbrowser";
    public static final String KEY_CONFIRMEXIT = "key_confirmexit";
    public static final String KEY_EXIT = "key_exit";
    public static final String KEY_NOTIFY = "key_notify";
    public static final String KEY_CANCELNOTIFY = "key_cancelnotify";
    public static final String KEY_VCODE = "key_vcode";
    public static final String KEY_AUTOBACKUP = "key_autobackup";
    public static final String KEY_HIDE_STATUS_BAR_ICON = "key_hide_status_bar_icon";
    public static final String KEY_SCREEN_SYSTEM = "key_screen_system";
    public static final String KEY_OPEN_NOTIF_SETTING = "key_open_notif_setting";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace puts the fragment into android.R.id.content, the activity's root content view,
        // so no layout file is set. The transaction is committed every time onCreate runs,
        // including recreation after a configuration change.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new FrgPref())
                .commit();
    }

}
