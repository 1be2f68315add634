/*
 * A Preference that stores a file or folder path as a string and lets the user pick it with
 * FileChooserDialog. init reads the extension and default path from XML attributes, falling back
 * to the dialog's defaults. A click opens the dialog at the current value. The chosen file goes
 * through onFileSelected, which consults the change listener, persists the path and refreshes the
 * summary.
 */
package com.selvato.filechooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import java.io.File;

public class FileChooserPreference extends Preference implements Preference.OnPreferenceClickListener, FileChooserDialog.OnFileSelectedListener  
{
	private String mExtension = "";
	private String mDef = "";
	private String mVal = "";
	
	public FileChooserPreference(Context context) 
	{ 
		super(context); 
		init(context, null); 
	}
	
	public FileChooserPreference(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs);
		init(context, attrs); 
	}
	
	public FileChooserPreference(Context context, AttributeSet attrs, int defStyle)
	{ 
		super(context, attrs, defStyle);
		init(context, attrs); 
	}
	
	private void init(Context context,AttributeSet attrs)
	{
		setOnPreferenceClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FileChooser, 0, 0);
		try {
			mExtension = a.getString(R.styleable.FileChooser_extension);
			
			mDef = a.getString(R.styleable.FileChooser_android_defaultValue);
			
			if (mExtension == null || mExtension.equals("")) {
				mExtension = FileChooserDialog.DEFAULT_EXTENSION;
			}
			if (mDef == null || mDef.equals("")) {
				mDef = FileChooserDialog.DEFAULT_PATH;
			}
			// mVal starts as the default, so getValue has a result when the preference is not
			// persistent.
			mVal = mDef;
		} 
		finally {
			a.recycle();
		}
	}
	
	public String getDefaultValue() {
		return mDef;
	}
	
	public String getValue() {
		try {
			if(isPersistent()) {
				// A stored value of another type under this key throws ClassCastException, and the
				// default is used instead.
				mVal = this.getPersistedString(mDef);	
			}
		} catch(ClassCastException e){
			mVal = mDef;
		}	
		return mVal;
	}
	
	/* Get string from SharedPreference */
	@Override
	public void onAttachedToActivity() {
		super.onAttachedToActivity();
		// The summary shows the stored path, or the default when nothing is stored.
		setSummary(this.getPersistedString(mDef));		
	}

	/* After select, call EventHandler and, unless it refuses, save value in SharedPreference */
	@Override
	public void onFileSelected(File file)
	{
		String path = file.getAbsolutePath();
		try {
			// With no change listener this throws, and the exception is caught. A listener that
			// returns false keeps the old path.
			if(!getOnPreferenceChangeListener().onPreferenceChange(this, path)) {
				return;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		if(isPersistent()) {
			this.persistString(path);
		}
		
		// getValue rereads the persisted string, so the summary shows what was saved.
		setSummary(getValue());
	}
	
	/* Show dialog when click Preference */
	@Override
	public boolean onPreferenceClick(Preference preference)	{
		// The dialog opens at the current value, and its default button jumps to the default path.
		FileChooserDialog dialog = new FileChooserDialog(getContext(), getTitle(), mExtension, getValue(), getDefaultValue());
		dialog.setOnFileSelectedListener(this);
		dialog.show();
		return false;
		
	}
}
