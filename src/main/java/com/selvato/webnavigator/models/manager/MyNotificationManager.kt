/*
 * Posts and removes one ongoing status-bar notification that reopens ActMain when tapped.
 * setNotification first makes sure the notification channel exists on Android O and later. It then
 * builds the notification, taking its priority from the hide-status-bar-icon setting, and posts it
 * under a fixed id, so repeated calls replace it instead of adding more. cancelNotification clears
 * every notification the app has posted, not only this one.
 */
package com.selvato.webnavigator.models.manager

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.selvato.webnavigator.ActMain
import com.selvato.webnavigator.R
import com.selvato.webnavigator.models.repository.SettingsRepository

/**
 * ステータスバー通知管理クラス
 */
object MyNotificationManager {

	/**
	 * The same channel id is used to create the channel and to build the notification, so on
	 * Android O and later the notification is posted into the channel created here.
	 */
	private const val CH_ID_MAIN = "ch_id_main"
	/**
	 * Serves both as the notification id and as the PendingIntent request code.
	 */
	private const val NOTIFY_ID_MAIN = 1

	/**
	 * ステータスバーに表示する通知をすべてキャンセルする
	 * @param application アプリケーションオブジェクト
	 */
	fun cancelNotification(application: Application) {
		val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// cancelAll also removes any other notification this app has posted, not just
		// NOTIFY_ID_MAIN.
		manager.cancelAll()
	}

	/**
	 * ステータスバーに表示する通知を登録する
	 */
	fun setNotification(application: Application) {
		val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only once; code cannot raise the importance of an existing
			// channel, so IMPORTANCE_LOW applies only from this first creation.
			if (manager.getNotificationChannel(CH_ID_MAIN) == null) {
				val channel = NotificationChannel(
					CH_ID_MAIN,
					application.getText(R.string.channel_notif_main),
					NotificationManager.IMPORTANCE_LOW
				)
				channel.setShowBadge(false)                                                                         // アイコンに数字のバッジを表示しない
				channel.description = application.getText(R.string.channel_notif_main_des).toString()        // チャンネルの説明
				manager.createNotificationChannel(channel)
			}
		}

		// 通知の内容を作成
		val contentIntent = Intent(application, ActMain::class.java)
		// FLAG_IMMUTABLE is required when targeting Android 12 and later; FLAG_UPDATE_CURRENT
		// reuses the entry whose request code is the notification id.
		val pendingIntent = PendingIntent.getActivity(
			application, NOTIFY_ID_MAIN,
			contentIntent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)

		//通知の重要度
		val priority: Int = if (SettingsRepository(application).getHideStatusBarIcon()) NotificationCompat.PRIORITY_MIN    // ステータスバー非表示
					else                                        NotificationCompat.PRIORITY_LOW     // ステータスバー表示

		// On Android O and later the channel importance decides how the notification is shown, and
		// the priority below affects only older versions.
		val builder = NotificationCompat.Builder(application, CH_ID_MAIN)
			.setTicker(application.getString(R.string.app_name))
			.setContentTitle(application.getString(R.string.app_name))
			.setContentText(application.getString(R.string.notify))
			.setContentIntent(pendingIntent)
			.setSmallIcon(R.drawable.ic_notify)
			.setOngoing(true)
			.setColor(Color.parseColor("#6db730"))
			.setPriority(priority)

		// Android 6.0未満のみラージアイコンを設定
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			builder.setLargeIcon(BitmapFactory.decodeResource(application.resources, R.mipmap.ic_launcher))
		}

		val notification = builder.build()
		// Posting again with the same id updates the existing notification in place.
		manager.notify(NOTIFY_ID_MAIN, notification)
	}
}
