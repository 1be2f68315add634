/*
 * Handles package broadcasts that name this app's own package by setting up the status-bar
 * notification again, unless the cancel-notify setting is on.
 */
package com.selvato.webnavigator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * パッケージ状態変化通知受信クラス
 */
public class ClsPackageReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's data URI has the form "package:<name>", so it is compared with that prefix
		// joined to this app's package name.
		if(intent.getData().toString().equals("package:".concat(context.getPackageName()))){
			//自アプリのパッケージの場合、通知キャンセルの設定中を除き、
			//通知をオンにする。
			ClsSettingManager settingMngr = new ClsSettingManager(context);
			if(settingMngr.getCancelNotify() == false){
				//通知設定
				ClsMyNotifyManager notifyMngr = new ClsMyNotifyManager(context);
				notifyMngr.setNotification();
			}
		}
	}
}
