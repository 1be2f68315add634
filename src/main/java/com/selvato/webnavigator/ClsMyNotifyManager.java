/*
 * Posts or removes the app's ongoing status-bar notification, which opens ActMain when tapped.
 * setNotification is the entry point: below Android O it shows or cancels the notification
 * according to the notify setting, and from O on it always shows it. showNotification creates the
 * low-importance channel if needed, builds the notification with its priority taken from the
 * hide-icon setting, and posts it under one fixed ID, so repeated calls replace the notification
 * rather than adding another.
 */
package com.selvato.webnavigator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;

/**
 * 通知管理クラス
 */
public class ClsMyNotifyManager {
	/**
	 * 通知ID
	 */
	private final static int NOTIFY_ID_MAIN = 1;
	/**
	 * 通知チャネルID
	 */
	private final static String CH_ID_MAIN = "ch_id_main";

	/**
	 * Supplied by the constructor and used for strings, resources, system services and settings.
	 */
	Context mContext = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ClsMyNotifyManager(Context context){
		mContext = context;
	}
	
	/**
	 * 通知を表示
	 */
	private void showNotification(){
		// ステータスバーに表示するメッセージ
		String tickerText = mContext.getString(R.string.app_name);
		// 拡張ステータスビューに表示するタイトル
		String contentTitle = mContext.getString(R.string.app_name);
		// 拡張ステータスビューに表示するメッセージ
		String contentText = mContext.getString(R.string.notify);
		// 通知マネージャ
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(
				Context.NOTIFICATION_SERVICE);
		NotificationChannel channel;
		// Notification channels exist only from API 26, so older devices skip straight to building
		// the notification.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			channel = notificationManager.getNotificationChannel(CH_ID_MAIN);
			// The channel is created only when it is not already registered, so later calls reuse
			// it as it stands.
			if(channel == null){
				channel = new NotificationChannel(CH_ID_MAIN,
						mContext.getText(R.string.channel_notif_main),
						NotificationManager.IMPORTANCE_LOW);
				channel.setShowBadge(false);
				channel.setDescription(mContext.getText(R.string.channel_notif_main_des).toString());
				notificationManager.createNotificationChannel(channel);
			}
		}
		// PendingIntent
		Intent notificationIntent = new Intent(mContext, ActMain.class);
		// The notification ID doubles as the request code, and FLAG_UPDATE_CURRENT updates the
		// existing PendingIntent for that code instead of making a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, NOTIFY_ID_MAIN, 
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 非表示設定の場合
		ClsSettingManager stgMngr = new ClsSettingManager(mContext);
		int priority = NotificationCompat.PRIORITY_LOW;
		// When the hide-icon setting is on, MIN priority is used instead of LOW; from O on, the
		// channel's importance governs how the notification is shown.
		if(stgMngr.getHideStatusBarIcon() == true){
			priority = NotificationCompat.PRIORITY_MIN;
		}
		// 通知領域に表示
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CH_ID_MAIN)
	    .setTicker(tickerText)
	    .setContentTitle(contentTitle)
	    .setContentText(contentText)
	    .setContentIntent(contentIntent)
	    .setSmallIcon(R.drawable.ic_notify)
	    .setOngoing(true)
	    .setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.accent, mContext.getTheme()))
	    .setPriority(priority);
		// A large icon is attached only below Android M.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bmfolder));
		}
		notificationManager.notify(NOTIFY_ID_MAIN, builder.build());
	}
	
	/**
	 * 通知を消す
	 */
	public void cancelNotification(){
		NotificationManager notificationManager = 
			(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the one with
		// NOTIFY_ID_MAIN.
		notificationManager.cancelAll();
	}
	
	/**
	 * 通知のセット
	 */
	public void setNotification(){
		// 設定
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			// The user's notify setting is consulted only below O; from O on, the notification is
			// shown regardless of it.
			ClsSettingManager stgMngr = new ClsSettingManager(mContext);
			if(stgMngr.getNotify() == true){
				showNotification();
			}
			else{
				cancelNotification();
			}
		}
		else{
			showNotification();
		}
	}
}
