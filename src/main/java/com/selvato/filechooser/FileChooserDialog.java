/*
 * Shows a directory listing in an AlertDialog and reports the chosen file or folder through
 * OnFileSelectedListener. The constructor normalizes the extension and both paths, then inflates
 * the list. In folder mode (extension equal to EXTENSION_DIRECTORY) it also adds OK, default and
 * cancel buttons. show() opens the dialog, lists the startup path and rewires the neutral button.
 * showFolder fills the list and records the shown folder in mCurDir, which OK reports. Clicking a
 * directory row navigates into it; clicking a file reports it, except in folder mode, where files
 * are listed but ignored.
 */
package com.selvato.filechooser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileChooserDialog implements AdapterView.OnItemClickListener
{
	public interface OnFileSelectedListener 
	{
		void onFileSelected(File file);
	}
	
	public static final String EXTENSION_DIRECTORY = "Directory";
	public static final String DEFAULT_EXTENSION = ".*";
	/**
	 * Read once, when the class loads.
	 */
	public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath();
	
	private Context mContext = null;
	private AlertDialog mDlg = null;
	private ListView mListView = null;		
	private String mExtension = "";
	private String mStartupPath = "";
	private String mDefaultPath = "";
	private File mCurDir = null;
	private OnFileSelectedListener mListener = null;
	
	public FileChooserDialog(Context context, CharSequence title)
	{
		this(context, title,DEFAULT_EXTENSION,DEFAULT_PATH, DEFAULT_PATH);
	}
	
	public FileChooserDialog(Context context, CharSequence title, String extension, String startPath, String defaultPath)
	{
		mContext = context;
		mExtension = extension;
		mStartupPath = startPath;
		mDefaultPath = defaultPath;
		
		// Null or empty arguments fall back to the defaults, so later code can call equals on
		// these fields without null checks.
		if (mExtension == null || mExtension.equals("")) {
			mExtension = FileChooserDialog.DEFAULT_EXTENSION;
		}
		if (mStartupPath == null || mStartupPath.equals("")) {
			mStartupPath = DEFAULT_PATH;
		}
		if(mDefaultPath == null || mDefaultPath.equals("")) {
			mDefaultPath = DEFAULT_PATH;
		}
		
		View layout = LayoutInflater.from(context).inflate(R.layout.filechooser_dialog, null);
		mListView = (ListView) layout.findViewById(R.id.lvFileList_FileChooser);
		mListView.setOnItemClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
		// Buttons exist only in folder mode; the neutral button gets a null listener here, and its
		// real behavior is attached in show().
		if(mExtension.equals(FileChooserDialog.EXTENSION_DIRECTORY)) {
			builder.setPositiveButton(R.string.ok_filechooser, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// mCurDir is the folder last listed successfully.
					if (mListener != null) 	mListener.onFileSelected(mCurDir);
				}
			})
			.setNeutralButton(R.string.default_filechooser, null)
			.setNegativeButton(R.string.cancel_filechooser, null);
		}
		mDlg = builder.create();
	}
	
	/* Setup correct path and then show folder in its extension */
	private void showFolder(String path) {
		File dir = new File(path);
		// A missing path or a plain file is replaced by the root, e.g. "/nope" lists "/"; if the
		// listing itself fails, the root is tried once more.
		if (!(dir.exists() && dir.isDirectory())) {
			dir = new File("/");
		}
		if(!showFolder(dir, mExtension)) {
			showFolder(new File("/"), mExtension);
		}
	}

	/* Show folder in correct extension */
	private boolean showFolder(File folder,String mExt) {
		boolean res = true;
		// listFiles returns null when the folder can't be read; that case keeps the old list and
		// mCurDir and shows a toast.
		File[] files = folder.listFiles();
		if (files != null)		{
			ArrayList<FileItem> arItem = new ArrayList<FileItem>();			
			for(int i =0; i < files.length; i++) {
				FileItem item = new FileItem();
				item.fileName = files[i].getName();
				item.path = files[i].getAbsolutePath();
				item.isDirectory = files[i].isDirectory();
				// Folder mode and the match-all default keep every entry; any other extension
				// keeps directories plus names ending in it.
				if (mExtension.equals(FileChooserDialog.EXTENSION_DIRECTORY) || mExtension.equals(FileChooserDialog.DEFAULT_EXTENSION)) {
					arItem.add(item);
				} else if (item.isDirectory || item.fileName.matches("^.*\\"+mExt+"$")) {
					arItem.add(item);
				}
			}
			Collections.sort(arItem, new ComparatorAsc());
			File parent = folder.getParentFile();
			if(parent != null) {
				FileItem item = new FileItem();
				item.fileName = "..";
				item.path = parent.getAbsolutePath();
				item.isDirectory = parent.isDirectory();
				// Added after sorting, at index 0, so the parent link stays on top; the root has
				// no parent and gets no ".." row.
				arItem.add(0, item);
			}
			FileListAdapter adapter = new FileListAdapter(this.mContext, arItem);
			mListView.setAdapter(adapter);
			mCurDir = folder;
		} else {
			res = false;
			Toast.makeText(mContext, R.string.no_permission_filechooser, Toast.LENGTH_SHORT).show();
		}
		return res;
	}
	
	/* Sort by ascending order, folders first */
	private class ComparatorAsc implements Comparator<FileItem> {
		public int compare(FileItem lhs, FileItem rhs) {
			// Directories sort before files, then names compare case-insensitively, e.g. a/, b/,
			// A.txt.
			if(lhs.isDirectory && !rhs.isDirectory)	return -1;
			else if(!lhs.isDirectory && rhs.isDirectory) return 1;
			else return lhs.fileName.compareToIgnoreCase(rhs.fileName);	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		FileItem item = (FileItem) parent.getItemAtPosition(position);
		File file = new File(item.path);
		// Directories, including the ".." row, navigate within the dialog; a failed listing leaves
		// the current folder shown.
		if(item.isDirectory) {		
			showFolder(file, mExtension);
		} else if(!mExtension.equals(FileChooserDialog.EXTENSION_DIRECTORY)) {
			if (mListener != null) {
				mListener.onFileSelected(file);
			}
		}
	}
	
	public void setOnFileSelectedListener(OnFileSelectedListener listener)
	{
		mListener = listener;
	}
	
	public void show() {
		mDlg.show();
		showFolder(mStartupPath);
		// Set after show() because AlertDialog creates its buttons then; replacing the view
		// listener makes the default button navigate to mDefaultPath instead of closing the
		// dialog.
		mDlg.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFolder(mDefaultPath);
			}
		});
	}
}
