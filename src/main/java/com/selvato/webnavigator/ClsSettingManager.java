package com.selvato.webnavigator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;

/**
 * This class is a manager of the settings.
 */
public class ClsSettingManager {
    /**
     * Each getter reads the preferences on every call and caches nothing, so values written
     * elsewhere are seen at once.
     */
    private Context             mContext = null;        // Context
    private SharedPreferences   mPref = null;           // Shared preferences
    /**
     * The density is read once, at construction. Every *Density getter scales by this value, so an
     * instance keeps the density it was created with.
     */
    private float               density = 0;            // Display density

    /**
     * ClsSettingManager constructor
     * @param ctx Context
     */
    public ClsSettingManager(Context ctx) {
        mContext = ctx;
        mPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        density = ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * Get an auto backup flag
     * @return auto backup flag
     */
    public boolean getAutoBackup() {
        return mPref.getBoolean("key_autobackup", false);
    }

    /**
     * Get an auto sort flag
     * @return Auto sort flag
     */
    public boolean getAutoSort() {
        return mPref.getBoolean("key_autosort", false);
    }

    /**
     * Get an auto sort click flag
     * @return Auto sort on click flag
     */
    public boolean getAutoSortClick() {
        return mPref.getBoolean("key_autosort_click", false);
    }

    /**
     * Get the backup directory
     * @return Backup directory
     */
    public  String getBackupDir() {
        // The default path is computed on each call and used only when no value is stored.
        return mPref.getString("key_backupdir", Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Get an cancel notify flag
     * @return Cancel notify flag
     */
    public boolean getCancelNotify() {
        return mPref.getBoolean("key_cancelnotify", false);
    }

    /**
     * Get the check mark size
     * @return Check mark size
     */
    public int getCheckSize() {
        String size = mPref.getString("key_checksize", "50");
        int intSize = 0;
        if (size.equals("") == false) {
            // The size is stored as a string. An empty value gives 0, and a non-numeric one makes
            // Integer.parseInt throw NumberFormatException. The other string-backed size getters
            // behave the same way.
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }

    /**
     * Get the check mark size of the display density
     * @return Check mark size of display density
     */
    public int getCheckSizeDensity() {
        int checkSize = 0;
        // Converts dp to pixels, rounded to the nearest pixel. For example, 50 dp at density 1.5
        // gives 75.0 + 0.5 = 75.5, so 75 px, and at density 2.625 gives 131.25 + 0.5 = 131.75, so
        // 131 px. The int cast truncates toward zero, so adding 0.5 rounds correctly only for
        // non-negative sizes.
        checkSize = (int)(getCheckSize() * density + 0.5f);
        return checkSize;
    }

    /**
     * Get a confirm exit flag
     * @return Confirm exit flag
     */
    public boolean getConfirmExit() {
        return mPref.getBoolean("key_confirmexit", true);
    }

    /**
     * Get the default browser
     * @return Default browser
     */
    public String getDefaultBrowser() {
        return mPref.getString("key_defaultbrowser", "");
    }

    /**
     * Get the display type
     * @return Displaytype
     */
    public String getDispType() {
        return mPref.getString("key_disptype", "list");
    }

    /**
     * Get the dividing line color
     * @return Dividing line color
     */
    public int getDividingLineColor() {
        // The stored value must be an int, or getInt throws ClassCastException. The default is
        // resolved from resources with the context theme on every call.
        return mPref.getInt("key_dividecolor", ResourcesCompat.getColor(mContext.getResources(), R.color.dividing_line, mContext.getTheme()));
    }

    /**
     * Get the dividing line size
     * @return Dividing line size
     */
    public int getDividingLineSize() {
        String size = mPref.getString("key_dividesize", "1");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }


    /**
     * Get the dividing line size of the display density.
     * @return Dividing line size of display density.
     */
    public int getDividingLineSizeDensity() {
        int size = 0;
        // This uses the same rounding. The default of 1 dp at density 2.0 gives 2 px, and a size
        // of 0 stays at 0 px.
        size = (int)(getDividingLineSize() * density + 0.5f);
        return size;
    }

    /**
     * Get an enable tabs flag.
     * @return Enable tabs flag
     */
    public boolean getEnableTabs() {
        return mPref.getBoolean("key_enabletabs", true);
    }

    /**
     * Get an exit flag of exiting automatically
     * @return Exit flag of exiting automatically
     */
    public boolean getExit() {
        return mPref.getBoolean("key_exit", true);
    }

    /**
     * Get the folder name size
     * @return Folder name size
     */
    public int getFolderNameSize() {
        String size = mPref.getString("key_foldernamesize", "15");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }

    /**
     * Get a top folder flag
     * @return Top folder flag
     */
    public boolean getFolderTop() {
        return mPref.getBoolean("key_foldertop", true);
    }

    /**
     * Get the color of folder view
     * @return Color of folder view
     */
    public int getFolderViewColor() {
        return mPref.getInt("key_folderviewcolor", ResourcesCompat.getColor(mContext.getResources(), R.color.folder1, mContext.getTheme()));
    }

    /**
     * Get the second color of folder view
     * @return Second color of folder view
     */
    public int getFolderViewColor2() {
        return mPref.getInt("key_folderviewcolor2", ResourcesCompat.getColor(mContext.getResources(), R.color.folder2, mContext.getTheme()));
    }

    /**
     * Get a gradation flag
     * @return Gradation flag
     */
    public boolean getGrad() {
        return mPref.getBoolean("key_gradationflg", true);
    }

    /**
     * Get a hide status bar icon flag
     * @return Hide status bar icon flag
     */
    public boolean getHideStatusBarIcon() {
        return mPref.getBoolean("key_hide_status_bar_icon", false);
    }

    /**
     * Get the color of history view
     * @return Color of history view
     */
    public int getHistoryViewColor() {
        return mPref.getInt("key_historyviewcolor", ResourcesCompat.getColor(mContext.getResources(), R.color.history1, mContext.getTheme()));
    }

    /**
     * Get the second color of history view
     * @return Second color of history view
     */
    public int getHistoryViewColor2() {
        return mPref.getInt("key_historyviewcolor2", ResourcesCompat.getColor(mContext.getResources(), R.color.history2, mContext.getTheme()));
    }

    /**
     * Get an ignore case flag.
     * @return Ignore case flag
     */
    public boolean getIgnoreCase() {
        return mPref.getBoolean("key_ignorecase", true);
    }

    /**
     * Get the image size
     * @return Image size
     */
    public int  getImageSize() {
        String size = mPref.getString("key_imagesize", "60");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }

    /**
     * Get the image size of display density
     * @return Image size of display density
     */
    public int getImageSizeDensity() {
        int size = 0;
        // The default of 60 dp at density 3.0 gives 180 px.
        size = (int)(getImageSize() * density + 0.5f);
        return size;
    }

    /**
     * Get the image type
     * @return image type
     */
    public String getImageType() {
        return mPref.getString("key_imagetype", "thumbnail");
    }

    /**
     * Get the last selected package name of the browser
     * @return Last selected package
     */
    public String getLastSelectBrowser() {
        // This must use exactly the same key string as setLastSelectBrowser.
        return mPref.getString("key_lastselctbrowser", "");
    }

    /**
     * Get the color of main text
     * @return Color of main text
     */
    public int getMainTextColor() {
        return mPref.getInt("key_maintextcolor", ResourcesCompat.getColor(mContext.getResources(), R.color.main_txt, mContext.getTheme()));
    }

    /**
     * Get the size of main text
     * @return Main text size
     */
    public int getMainTextSize() {
        String size = mPref.getString("key_maintextsize", "15");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }

        return intSize;
    }

    /**
     * Get the margin size
     * @return Margin size
     */
    public int getMarginSize() {
        String size = mPref.getString("key_marginsize", "5");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }

    /**
     * Get the margin size of display density
     * @return Margin size of display density
     */
    public int getMarginSizeDensity() {
        int size = 0;
        // The default of 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        size = (int)(getMarginSize() * density + 0.5f);
        return size;
    }

    /**
     * Get a notify flag
     * @return Notify flag
     */
    public boolean getNotify() {
        return mPref.getBoolean("key_notify", true);
    }

    /**
     * Get the order type
     * @return Order type
     */
    public String getOrderType() {
        return mPref.getString("key_ordertype", "asc");
    }

    /**
     * Get the password
     * @return Password
     */
    public String getPassword() {
        return mPref.getString("key_password", "");
    }

    /**
     * Get a show folder name flag
     * @return Show foldr name flag
     */
    public boolean getShowFolderName() {
        return mPref.getBoolean("key_showfoldername", true);
    }

    /**
     * Get an auto sort sub folder flag
     * @return Sort sub flag
     */
    public boolean getSortSub() {
        return mPref.getBoolean("key_sortsub", false);
    }

    /**
     * Get the sort type
     * @return Sort type
     */
    public String getSortType() {
        return mPref.getString("key_sorttype", "sortByTitle");
    }

    /**
     * Get the startup folder
     * @return Startup folder
     */
    public String getStartupFolder() {
        return mPref.getString("key_startupfolder", "root");
    }

    /**
     * Get the color of sub text
     * @return Color of sub text
     */
    public int getSubTextColor() {
        return mPref.getInt("key_subtextcolor", ResourcesCompat.getColor(mContext.getResources(), R.color.sub_txt, mContext.getTheme()));
    }

    /**
     * Get the size of sub text
     * @return Sub text size
     */
    public int getSubTextSize() {
        String size = mPref.getString("key_subtextsize", "10");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }

    /**
     * Get the size of up button
     * @return Up button size
     */
    public int getUpButtonSize() {
        String size = mPref.getString("key_upbuttonsize", "50");
        int intSize = 0;
        if (size.equals("") == false) {
            intSize = Integer.parseInt(size);
        }
        return intSize;
    }


    /**
     * Get the size of up button of display density
     * @return Up button size of display density
     */
    public int getUpButtonSizeDensity() {
        int size = 0;
        // The default of 50 dp at density 0.75 gives 37.5 + 0.5 = 38 px.
        size = (int)(getUpButtonSize() * density + 0.5f);
        return size;
    }

    /**
     * Get the color of visits view
     * @return Color of visits view
     */
    public int getVisitsViewColor() {
        return mPref.getInt("key_visitsviewcolor", ResourcesCompat.getColor(mContext.getResources(), R.color.visits1, mContext.getTheme()));
    }

    /**
     * Get second color of visits view
     * @return Second color of visits view
     */
    public int getVisitsViewColor2() {
        return mPref.getInt("key_visitsviewcolor2", ResourcesCompat.getColor(mContext.getResources(), R.color.visits2, mContext.getTheme()));
    }

    /**
     * Get a warn exist URL flag
     * @return Warn exist URL flag
     */
    public boolean getWarnExistUrl() {
        return mPref.getBoolean("key_warnexisturl", true);
    }


    /**
     * Set the last selected package name of the browser
     * @param packageName Package name of last selected browser
     */
    public void setLastSelectBrowser(String packageName) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("key_lastselctbrowser", packageName);
        // commit() writes to storage synchronously on the calling thread and returns whether the
        // write succeeded.
        editor.commit();
    }
}
