/*
 * Caches application icons by package name in a map shared by all instances, so each package's
 * icon is fetched from the PackageManager only once until release clears it. Packages whose icon
 * cannot be loaded get a stock close icon, and that fallback is cached too.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ClsPackageInfoGetter {
	
	/**
	 * Static, so every instance shares one cache; the first constructor call creates it.
	 */
	private static HashMap<String, Drawable> mIconMap = null;
	
	Context mContext = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ClsPackageInfoGetter(Context context){
		mContext = context;
		if(mIconMap == null){
			mIconMap = new HashMap<String, Drawable>();
		}
	}
	
	/**
	 * パッケージ名からアイコンを返す。mapにあればmapから、無ければ生成する。
	 * @param packageName
	 * @return
	 */
	public synchronized Drawable getIcon(String packageName){
		Drawable icon = null;
		if(mIconMap != null){
			icon = mIconMap.get(packageName);
			if(icon == null){
				try{
					// Throws when the package is not installed; the catch leaves icon null so the
					// fallback below is used.
					icon = mContext.getPackageManager().getApplicationIcon(packageName);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(icon == null){
					icon = mContext.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
				}
				mIconMap.put(packageName, icon);
			}
		}
		return icon;
	}
	
	/**
	 * リソースの解放
	 */
	public void release(){
		mIconMap.clear();
		mIconMap = null;
	}
}
