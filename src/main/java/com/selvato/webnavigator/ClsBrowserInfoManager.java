/*
 * Lists the installed apps that can open a web URL, with one entry per package, sorted by label
 * without regard to case. It asks the package manager for activities that handle ACTION_VIEW on
 * the URL, and keeps only the first activity found for each package.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClsBrowserInfoManager {
	
	private Context mContext = null;
	
	public ClsBrowserInfoManager(Context context) {
		mContext = context;
	}
	
	public ArrayList<ClsBrowserItem> getBrowserList(String url) {
		ArrayList<ClsBrowserItem> itemList = new ArrayList<ClsBrowserItem>();
		
		String strUrl;
		if (url.equals("")) {
			strUrl = "http://";
		} else {
			strUrl = url;
		}
		
		PackageManager pm = mContext.getPackageManager();
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUrl));
		
		List<ResolveInfo> list;
		
		// Before Android M only activities in the default category match; from M onward MATCH_ALL
		// also returns handlers that are not defaults.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		} else {
			list = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
		}

		for (ResolveInfo info : list) {
			boolean	bExist = false;
			
			// A package already in the list is skipped, so an app with two matching activities
			// appears once, under the label of its first activity.
			for (ClsBrowserItem item : itemList) {
				if (item.packageName.equals(info.activityInfo.packageName) == true) {
					bExist = true;
				}
			}
			
			if (bExist == false) {
				ClsBrowserItem item = new ClsBrowserItem();
				
				item.appName 	 	= info.loadLabel(pm).toString();
				item.packageName 	= info.activityInfo.packageName;
				
				itemList.add(item);
			}
		}
		
		Collections.sort(itemList, new ComparatorAsc());
		
		return itemList;
	}
	
	
	/**
	 * 昇順
	 */
	private class ComparatorAsc implements Comparator<ClsBrowserItem> {
		@Override
		public int compare(ClsBrowserItem item1, ClsBrowserItem item2) {
			// For example, "chrome" sorts before "Firefox" even though uppercase comes first in
			// plain string order.
			return item1.appName.compareToIgnoreCase(item2.appName);	//大文字小文字を区別しない
		}
	}
}
