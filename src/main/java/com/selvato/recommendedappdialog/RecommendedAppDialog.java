/*
 * Builds an AlertDialog whose list shows recommended apps and opens the tapped item's market URL
 * with an ACTION_VIEW intent. The constructor inflates the layout, attaches an adapter, fills it
 * through addItems and only then creates the dialog, so show just displays that prebuilt dialog.
 */
package com.selvato.recommendedappdialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class RecommendedAppDialog implements AdapterView.OnItemClickListener {
    private Context mContext = null;
    private AlertDialog mDlg = null;
    private ListView mListView = null;

    public RecommendedAppDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_recommended_app, null);
        mListView = (ListView) root.findViewById(R.id.lvRecommendedApp);

        // mContext must be set before addItems runs, since addItems reads its strings through it.
        mContext = context;
        // The adapter starts empty and must be attached first, because addItems gets it back from
        // the list to add to it.
        mListView.setAdapter(new RecommendedAppListAdapter(mContext, new ArrayList<RecommendedAppItem>()));
        mListView.setOnItemClickListener(this);
        addItems();

        mDlg = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_recommended_app)
                .setView(root)
                .setNegativeButton(R.string.close_recommended_app, null)
                .create();
    }

    private void addItems() {
        RecommendedAppListAdapter adapter = (RecommendedAppListAdapter) mListView.getAdapter();
        RecommendedAppItem item = new RecommendedAppItem();
        item.iconId = R.drawable.ic_tossy;
        item.appName = mContext.getString(R.string.tossy_app_name);
        item.text = mContext.getString(R.string.tossy_text);
        item.marketUrl = "market://search?q=pub:Tossy";
        adapter.add(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = null;
        RecommendedAppListAdapter adapter = (RecommendedAppListAdapter) mListView.getAdapter();
        // position is the tapped row's index in the adapter, so the item and its URL come straight
        // from it.
        RecommendedAppItem item = adapter.getItem(position);
        url = item.marketUrl;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    public void show() {
        mDlg.show();
    }
}
