/*
 * Builds each row from row_recommended_app, inflating a new view only when no recycled one is
 * passed in. Every call then sets the icon, name and text from the item at that position, so a
 * reused row never keeps another app's values.
 */
package com.selvato.recommendedappdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of RecommendedAppDialog: the app's icon, name and text.
 */
public class RecommendedAppListAdapter extends ArrayAdapter<RecommendedAppItem> {

    public RecommendedAppListAdapter(Context context, ArrayList<RecommendedAppItem> items) {
        // The resource id 0 is never used, because getView inflates its own layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned row to its parent itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_recommended_app, parent, false);
        }
        RecommendedAppItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.imgIcon_recommendedApp)).setImageResource(item.iconId);
        ((TextView) convertView.findViewById(R.id.txtAppName_recommendedApp)).setText(item.appName);
        ((TextView) convertView.findViewById(R.id.txtText_recommendedApp)).setText(item.text);
        return convertView;
    }
}
