/*
 * Shows each FileItem in the platform's one-line text row, replacing the row's text with the
 * item's file name.
 */
package com.selvato.filechooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of FileChooserDialog, one FileItem each; a folder's name ends with "/".
 */
class FileListAdapter extends ArrayAdapter<FileItem> {

	FileListAdapter(Context context, ArrayList<FileItem> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the TextView and sets the item's default text, which
		// the next lines overwrite.
		TextView row = (TextView) super.getView(position, convertView, parent);
		FileItem item = getItem(position);
		row.setText(item.isDirectory ? item.fileName + "/" : item.fileName);
		return row;
	}
}
