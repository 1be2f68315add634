/*
 * Runs one-time migration steps for stored files and SharedPreferences, one public method per
 * version code, each catching its own exceptions and returning true on success. File steps move
 * data out of old folders on external storage or under the package data path, renaming or
 * regrouping files, and some then delete the emptied source through ClsCmn.deleteFile. Preference
 * steps retype, rename or reset keys through one editor and commit once at the end. Later steps
 * read what earlier ones write, such as the long IDs from updvCode61 and the "1" startup value
 * from updvCode64 that updvCode68 converts, so they depend on running in ascending version order.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

public class ClsUpdProcess {
	//////////////////////////////////////////////////////////////////////////
	///// Member values
	//////////////////////////////////////////////////////////////////////////

	Context	mContext = null;


	//////////////////////////////////////////////////////////////////////////
	//// Constructor
	//////////////////////////////////////////////////////////////////////////

	/** The constructor */
	public ClsUpdProcess(Context context)
	{
		mContext = context;
	}


	//////////////////////////////////////////////////////////////////////////
	//// VersionCode of old version that has been already installed

	/** Ver 1 */
	public boolean updvCode1()
	{
		// Moves every file from the old WebNavigator folder on external storage into a folder
		// named after app_name, renaming each; for example WebNavigator_links.dat becomes "links"
		// after both replace calls and then links_<app_name>.dat.
		boolean	bln = false;
		String	strSrc = Environment.getExternalStorageDirectory().getPath()	+ "/WebNavigator";
		String	strDst = Environment.getExternalStorageDirectory().getPath()	+ "/" + mContext.getString(R.string.app_name);

		File	fldSrc = new File(strSrc);
		File[]	files = fldSrc.listFiles();

		try {
			// A missing source folder counts as success, so this step returns true on a fresh
			// install. When app_name is the old folder's name there is nothing to move, and
			// deleting the source would delete the app's folder with its backups.
			if(fldSrc.exists() && !strSrc.equals(strDst))
			{
				File	fldDst = new File(strDst);
				if(!fldDst.exists())
				{
					if(!fldDst.mkdirs())
					{
						throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
					}
				}

				String	strNew = null;
				// String.replace removes every occurrence of "WebNavigator_" and ".dat" in a name,
				// not only a leading prefix or trailing extension, before the app suffix is added.
				for(int iCounter = 0; iCounter < files.length; iCounter++)
				{
					File flDataFileSrc = files[iCounter];
					strNew = flDataFileSrc.getName();
					strNew = strNew.replace("WebNavigator_", "");
					strNew = strNew.replace(".dat", "");
					strNew = strNew + "_" + mContext.getString(R.string.app_name) + ".dat";

					File flDataFileDst = new File(strDst, strNew);
					// A file that fails to move ends the step before the source folder is deleted.
					if(!flDataFileSrc.renameTo(flDataFileDst))
					{
						throw new IOException("FAILED_TO_MOVE_FILE");
					}
				}

				//// Delete old sd path
				ClsCmn cls = new ClsCmn(mContext);
				// Reached only after every rename has succeeded.
				cls.deleteFile(fldSrc);
			}
			bln = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
	}


	//////////////////////////////////////////////////////////////////////////
	//// VersionCode history

	/** Ver 50 */
	public boolean updvCode50()
	{
		// Migrates the icon and thumb folders with two identical blocks. The result is true only
		// if both succeed, because the first block sets bln and the second can only clear it.
		boolean	bln = false;

		//// Move icons
		String	strSrc = "data/data/" + mContext.getPackageName() + "/icon";
		String	strDst = mContext.getFilesDir().getPath() + "/icon";

		File	fldSrc = new File(strSrc);
		File[]	files = fldSrc.listFiles();

		try {
			// A missing icon folder is skipped and counts as success.
			if(fldSrc.exists())
			{
				File	fldDst = new File(strDst);
				if(!fldDst.exists())
				{
					if(!fldDst.mkdirs())
					{
						throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
					}
				}

				for(int iCounter = 0; iCounter < files.length; iCounter++)
				{
					File flDataFileSrc = files[iCounter];

					File flDataFileDst = new File(strDst, flDataFileSrc.getName());
					if(!flDataFileSrc.renameTo(flDataFileDst))
					{
						throw new IOException("FAILED_TO_MOVE_FILE");
					}
				}

				//// Delete old path
				ClsCmn cls = new ClsCmn(mContext);
				cls.deleteFile(fldSrc);
			}
			bln = true;
		} catch (Exception e) {
			e.printStackTrace();
		}


		//// Move thumbnails
		strSrc = "data/data/" + mContext.getPackageName() + "/thumb";
		strDst = mContext.getFilesDir().getPath() + "/thumb";

		fldSrc = new File(strSrc);
		files = fldSrc.listFiles();

		try {
			if(fldSrc.exists())
			{
				File	fldDst = new File(strDst);
				if(!fldDst.exists())
				{
					if(!fldDst.mkdirs())
					{
						throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
					}
				}

				for(int iCounter = 0; iCounter < files.length; iCounter++)
				{
					File flDataFileSrc = files[iCounter];

					File flDataFileDst = new File(strDst, flDataFileSrc.getName());
					if(!flDataFileSrc.renameTo(flDataFileDst))
					{
						throw new IOException("FAILED_TO_MOVE_FILE");
					}
				}

				//// Delete old path
				ClsCmn cls = new ClsCmn(mContext);
				cls.deleteFile(fldSrc);
			}
		} catch (Exception e) {
			// A thumbnail failure is not logged; it only makes the combined result false.
			bln = false;
		}

		return bln;
	}

	/** Ver 60 */
	public boolean updvCode60()
	{
		boolean	bln = false;
		// Moves the loose files in the app's external folder into its backup subfolder.
		// Subdirectories, including backup itself, stay in place because of the isDirectory check.
		String	strSrc = Environment.getExternalStorageDirectory().getPath()	+ "/" + mContext.getString(R.string.app_name);
		String	strDst = Environment.getExternalStorageDirectory().getPath()	+ "/" + mContext.getString(R.string.app_name) + "/backup";

		File	fldSrc = new File(strSrc);
		File[]	files = fldSrc.listFiles();

		try {
			if(fldSrc.exists())
			{
				File	fldDst = new File(strDst);
				if(!fldDst.exists())
				{
					if(!fldDst.mkdirs())
					{
						throw new IOException("FAILED_TO_CREATE_PATH_ON_SD");
					}
				}

				for(int iCounter = 0; iCounter < files.length; iCounter++)
				{
					File flDataFileSrc = files[iCounter];
					if(flDataFileSrc.isDirectory() == false)
					{
						File flDataFileDst = new File(strDst, flDataFileSrc.getName());
						// The rename result is not checked, so a file that does not move stays
						// where it was and the step still returns true.
						flDataFileSrc.renameTo(flDataFileDst);
					}
				}
			}
			bln = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
	}

	/** Ver 61 */
	public boolean updvCode61()
	{
		// Converts two ID preferences stored as strings into longs, and seeds the six view colors
		// that are not yet set; colors that are already chosen are kept.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();

			if(pref.contains("key_LastAccessID"))
			{
				try {
					String	strValue = pref.getString("key_LastAccessID", "");
					// The string key is removed first. When the value parses, the putLong on the
					// same editor replaces that pending removal, so "42" is stored back as 42L. An
					// empty or non-numeric value leaves the key deleted.
					editor.remove("key_LastAccessID");

					if(!strValue.equals(""))
					{
						try {
							long lngValue = Long.valueOf(strValue);
							editor.putLong("key_LastAccessID", lngValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(pref.contains("key_LastFolderID"))
			{
				try {
					String	strValue = pref.getString("key_LastFolderID", "");
					editor.remove("key_LastFolderID");

					if(!strValue.equals(""))
					{
						try {
							long lngValue = Long.valueOf(strValue);
							editor.putLong("key_LastFolderID", lngValue);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(pref.contains("key_folderviewcolor") == false)
			{
				editor.putInt("key_folderviewcolor", mContext.getResources().getColor(R.color.yellow));
			}

			if(pref.contains("key_folderviewcolor2") == false)
			{
				editor.putInt("key_folderviewcolor2", mContext.getResources().getColor(R.color.green));
			}

			if(pref.contains("key_visitsviewcolor") == false)
			{
				editor.putInt("key_visitsviewcolor", mContext.getResources().getColor(R.color.pink));
			}

			if(pref.contains("key_visitsviewcolor2") == false)
			{
				editor.putInt("key_visitsviewcolor2", mContext.getResources().getColor(R.color.yellow));
			}

			if(pref.contains("key_historyviewcolor") == false)
			{
				editor.putInt("key_historyviewcolor", mContext.getResources().getColor(R.color.skyblue));
			}

			if(pref.contains("key_historyviewcolor2") == false)
			{
				editor.putInt("key_historyviewcolor2", mContext.getResources().getColor(R.color.pink));
			}

			// One commit writes all conversions and defaults together. An exception before this
			// line leaves the stored preferences unchanged and returns false.
			editor.commit();

			bln = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bln;
	}

	/** Ver 64 */
	public boolean updvCode64()
	{
		// Replaces the boolean key_savelastfolder with the key_startupfolder string. A true value
		// writes "1", a false value writes nothing, and the old key is removed in both cases.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult = true;

			if(pref.contains("key_savelastfolder"))
			{
				try {
					boolean blnValue = pref.getBoolean("key_savelastfolder", false);
					editor.remove("key_savelastfolder");

					if(blnValue == true)
					{
						editor.putString("key_startupfolder", "1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A read failure, such as a non-boolean value under the key, still commits the
					// editor but makes the step return false.
					blnResult = false;
				}
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 68 */
	public boolean updvCode68()
	{
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_startupfolder"))
				{
					String strOldValue = pref.getString("key_startupfolder", "0");
					editor.remove("key_startupfolder");

					// Maps the old numeric codes: "0" becomes "root", "1" (as written by
					// updvCode64) becomes "last", and any other value becomes "select".
					if(strOldValue.equals("0"))
					{
						editor.putString("key_startupfolder", "root");
					}
					else if(strOldValue.equals("1"))
					{
						editor.putString("key_startupfolder", "last");
					}
					else
					{
						editor.putString("key_startupfolder", "select");
					}
				}

				if(pref.contains("key_LastAccessID"))
				{
					// Reads the long written by updvCode61 and copies it under the lower-case key.
					// If the value is still a String, getLong throws, the catch sets the result
					// false, and edits queued before the throw are still committed.
					long lngValue = pref.getLong("key_LastAccessID", 0);
					editor.remove("key_LastAccessID");
					editor.putLong("key_lastaccessid", lngValue);
				}

				if(pref.contains("key_LastFolderID"))
				{
					// Same move for the folder ID, but its new key is key_startupfolderid rather
					// than a lower-cased copy of the old name.
					long lngValue = pref.getLong("key_LastFolderID", 0);
					editor.remove("key_LastFolderID");
					editor.putLong("key_startupfolderid", lngValue);
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 70 */
	public boolean updvCode70()
	{
		// Only when a sort type is stored, derives an order from it: sortByVisits and
		// sortByHistory get "desc" and any other value gets "asc". The same branch writes
		// key_autobackup as false. The value compared comes from ClsSettingManager.getSortType,
		// not from a direct read here.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_sorttype"))
				{
					ClsSettingManager setman = new ClsSettingManager(mContext);
					String strValue = setman.getSortType();
					if(strValue.equals("sortByVisits") || strValue.equals("sortByHistory"))
					{
						editor.putString("key_ordertype", "desc");
					}
					else
					{
						editor.putString("key_ordertype", "asc");
					}
					editor.putBoolean("key_autobackup", false);
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 80 */
	public boolean updvCode80()
	{
		// Resets key_warnexisturl to true only when the key already exists. An absent key stays
		// absent, and the step still returns true.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_warnexisturl"))
				{
					editor.putBoolean("key_warnexisturl", true);
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 81 */
	public boolean updvCode81()
	{
		// Same pattern for the margin size, which is reset to the String "5" rather than a number.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_marginsize"))
				{
					editor.putString("key_marginsize", "5");
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 82 */
	public boolean updvCode82()
	{
		// Same pattern, resetting key_autosort_click to false when present.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_autosort_click"))
				{
					editor.putBoolean("key_autosort_click", false);
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}

	/** Ver 88 */
	public boolean updvCode88()
	{
		// Same pattern, resetting key_hide_status_bar_icon to false when present.
		boolean	bln = false;

		//// Update shared preference
		try {
			SharedPreferences		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor	editor = pref.edit();
			boolean	blnResult;

			try {
				if(pref.contains("key_hide_status_bar_icon"))
				{
					editor.putBoolean("key_hide_status_bar_icon", false);
				}

				blnResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				blnResult = false;
			}

			editor.commit();
			bln = blnResult;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bln;
	}
}
