/*
 * Builds a dialog that lists the browsers returned by ClsBrowserInfoManager and reports the user's
 * pick through OnBrowserSelectedListener as a package name plus one of the MODE_ values. In select
 * type a leading "Select" row is added, and one tap reports MODE_ONCE and closes the dialog. In
 * launch type the first tap only checks a row; a second tap on that row or the Once button reports
 * MODE_ONCE, while the Always button reports MODE_ALWAYS or MODE_ALWAYS_ON_THIS depending on the
 * check box. mSelectedPos is shared by the constructor, the item clicks and the button handlers.
 * The listener should be set before show(), because show() may report a single entry at once
 * without opening anything.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 *  This is a class of the dialog box to select a browser.
 */
public class ClsSelectBrowserDlg implements AdapterView.OnItemClickListener {
    /**
     * The type is fixed at construction and decides which buttons exist, whether the option row is
     * visible, and how a tap on a row is handled.
     */
    public static final int TYPE_SELECT = 0;
    public static final int TYPE_LAUNCH = 1;

    /**
     * Passed as the second argument of onBrowserSelected.
     */
    public static final int MODE_ONCE = 0;   // Once
    public static final int MODE_ALWAYS = 1; // Always
    public static final int MODE_ALWAYS_ON_THIS = 2; // Always on this folder

    private AlertDialog            mDlg = null;            // Alert dialog
    private ListView                    mBrowserList = null;    // ListView of the browsers
    private CheckBox                    mChkOnlyThis = null;    // Check box for this folder
    private OnBrowserSelectedListener   mOnBrowserSelectedListener = null;
    /**
     * A value of -1 means no row is checked; in launch type both buttons stay disabled while it is
     * -1.
     */
    private int                         mSelectedPos = -1;
    private int                         mType;

    /**
     * ClsSelectBrowserDlg constructor
     * @param ctx Context
     * @param type Type of the dialog box
     * @param selected Package name of being select
     */
    protected ClsSelectBrowserDlg(Context ctx, int type, String selected) {

        View inflatedView = LayoutInflater.from(ctx).inflate(R.layout.dialog_select_browser, null);
        mBrowserList = (ListView) inflatedView.findViewById(R.id.lvBrowser);
        mChkOnlyThis = (CheckBox) inflatedView.findViewById(R.id.cbOnlyThis);
        RelativeLayout layout = (RelativeLayout)inflatedView.findViewById(R.id.rlOption_selectBrowserDlg);

        mBrowserList.setOnItemClickListener(this);
        ClsBrowserInfoManager bi = new ClsBrowserInfoManager(ctx);

        java.util.ArrayList<ClsBrowserItem> browserLists = bi.getBrowserList("");
        ClsSelectBrowserAdapter adapter = new ClsSelectBrowserAdapter(ctx, browserLists);
        mBrowserList.setAdapter(adapter);

        String posButtonString = "";
        String negButtonString = "";

        mType = type;
        if (type == TYPE_SELECT) {
            negButtonString = ctx.getString(R.string.cancel);        // Negative button (Cancel)

            layout.setVisibility(View.GONE);

            // The "Select" row has an empty package name and sits at position 0, so a selected
            // value of "" matches it, and tapping it reports an empty package name.
            ClsBrowserItem item = new ClsBrowserItem();
            item.appName = ctx.getString(R.string.select);
            item.packageName = "";
            adapter.insert(item, 0);
        }
        else {
            posButtonString = ctx.getString(R.string.once);      // Positive button (Once)
            negButtonString = ctx.getString(R.string.always);   // Negative button (Always)

            layout.setVisibility(View.VISIBLE);
        }

        // Find selected item
        int i=0;
        // Linear search for the row whose package name equals selected. With 3 rows and no match
        // the loop ends with i == 3, which is then turned into -1; a null selected never matches,
        // since String.equals(null) is false.
        for (; i<adapter.getCount(); ++i) {
            ClsBrowserItem item = adapter.getItem(i);
            if (item.packageName.equals(selected)) {
                break;
            }
        }
        if (i==adapter.getCount()) {
            i=-1;
        }

        // Set checked item
        if (type == TYPE_SELECT) {
            // If nothing selected, select 'Select'
            if (i == -1) {
                // An unmatched value in select type falls back to row 0, the "Select" entry.
                i = 0;
            }
            mBrowserList.setItemChecked(i, true);
            mSelectedPos = i;
        }
        else {
            // With no match in launch type nothing is checked, so mSelectedPos stays -1 and show()
            // disables both buttons.
            if (i != -1) {
                mBrowserList.setItemChecked(i, true);
                mSelectedPos = i;
            }
        }

        // Create dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                                            .setTitle(R.string.select_browser)
                                            .setIcon(null)
                                            .setView(inflatedView);
        if (type == TYPE_LAUNCH) {
            // The button is created here with an empty handler so that getButton can return it
            // after the dialog is shown; show() then replaces its click listener with the one that
            // reports the choice.
            builder.setPositiveButton(posButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        // This is Cancel in select type and Always in launch type.
        builder.setNegativeButton(negButtonString, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        mDlg = builder.create();
    }


    /**
     * Called when an item is clicked
     * @param parent Parent
     * @param view View
     * @param position Clicked position
     * @param rowid Row ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
        ClsBrowserItem item = (ClsBrowserItem)parent.getItemAtPosition(position);

        if (mType == TYPE_SELECT) {
            if (mOnBrowserSelectedListener != null) {
                mOnBrowserSelectedListener.onBrowserSelected(item.packageName, MODE_ONCE);
            }
            mDlg.dismiss();
        }
        else {
            // A second tap on the row that is already checked confirms it as a one-time choice.
            if (mSelectedPos == position) {
                if (mOnBrowserSelectedListener != null) {
                    mOnBrowserSelectedListener.onBrowserSelected(item.packageName, MODE_ONCE);
                }
                mDlg.dismiss();
            }

            // The first tap in launch type enables the buttons that show() disabled because
            // nothing was checked.
            if (mSelectedPos == -1) {
                mDlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);  // Enable Positive button
                mDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);  // Enable Negative button
            }
            mBrowserList.setItemChecked(position, true);
            mSelectedPos = position;
            // Redraws the visible rows so that the new checked state appears.
            mBrowserList.invalidateViews();  // Notify an adapter of data change
        }
    }


    /**
     * Set OnBrowserSelectedListener
     * @param listener Selected browser listener
     */
    public void setOnBrowserSelectedListener(OnBrowserSelectedListener listener) {
        mOnBrowserSelectedListener = listener;
    }


    /**
     * Set OnCancelListener
     * @param listener Cancel listener
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // mDlg is created in the constructor, so this may be called at any time after
        // construction.
        mDlg.setOnCancelListener(listener);
    }


    /**
     * Show the dialog box
     */
    public void show() {
        // In select type the count includes the "Select" row. With no browsers the list holds only
        // that row, so the listener gets an empty package name with MODE_ONCE and no dialog opens.
        int count = mBrowserList.getCount();
        // An empty list shows nothing and does not call the listener.
        if (count < 1) {
            return;
        }
        else if (count == 1) {
            if (mOnBrowserSelectedListener != null) {
                ClsBrowserItem item = (ClsBrowserItem)mBrowserList.getItemAtPosition(0);
                mOnBrowserSelectedListener.onBrowserSelected(item.packageName, MODE_ONCE);
            }
            return;
        }

        // The dialog must be shown before getButton returns the buttons, so the button setup
        // follows this call.
        mDlg.show();

        Button positive = mDlg.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = mDlg.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (mType == TYPE_LAUNCH) {
            // The enabled state follows whether the constructor found and checked the selected
            // package.
            if (mSelectedPos == -1) {
                positive.setEnabled(false);  // Positive button
                negative.setEnabled(false);  // Negative button
            } else {
                positive.setEnabled(true);  // Positive button
                negative.setEnabled(true);  // Negative button
            }

            // Add click listener to the positive button
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mSelectedPos is a valid row here, because this button is enabled only after
                    // a row has been checked.
                    ClsBrowserItem item = (ClsBrowserItem) mBrowserList.getItemAtPosition(mSelectedPos);
                    if (mOnBrowserSelectedListener != null) {
                        mOnBrowserSelectedListener.onBrowserSelected(item.packageName, MODE_ONCE);
                    }
                    mDlg.dismiss();
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mode;
                    // The check box lives in the option row, which is visible only in launch type;
                    // it chooses between always and always on this folder.
                    if (mChkOnlyThis.isChecked()) {
                        mode = MODE_ALWAYS_ON_THIS;
                    } else {
                        mode = MODE_ALWAYS;
                    }

                    ClsBrowserItem item = (ClsBrowserItem) mBrowserList.getItemAtPosition(mSelectedPos);
                    if (mOnBrowserSelectedListener != null) {
                        mOnBrowserSelectedListener.onBrowserSelected(item.packageName, mode);
                    }
                    mDlg.dismiss();
                }
            });
        }
    }


    // Interface
    /**
     * Interface to tell the browser that selected.
     */
    public interface OnBrowserSelectedListener {
        /**
         * mode is MODE_ONCE, MODE_ALWAYS or MODE_ALWAYS_ON_THIS; packageName is empty when the
         * "Select" row is chosen.
         */
        void onBrowserSelected(String packageName, int mode);
    }
}
