/*
 * Creates pinned home-screen shortcuts that launch a named activity with extras. createShortcut
 * gets its shortcut info from createShortcutInfo and asks the launcher to pin it.
 * createShortcutInfo decodes the icon bytes and builds an ACTION_MAIN intent aimed at the class
 * name. It copies the supported extras into that intent and takes the current time in milliseconds
 * as the shortcut id.
 */
package com.selvato.webnavigator.models.manager

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import java.io.ByteArrayInputStream

/**
 * ホーム画面にショートカットを作成するクラス
 */
class MyShortcutManager {

	companion object {
		/**
		 * ショートカットを追加
		 * @param activityName	開くアクティビティのクラス名(xxx.xxx.xxxx.~.ActMain)
		 * @param title			ショートカットを長押ししたときに表示する文字列
		 * @param iconData		アイコンデータ
		 * @param extras		開くアクティビティに渡すパラメータ
		 */
		fun createShortcut(application: Application, activityName: String, title: String, iconData: ByteArray, extras: HashMap<String, Any>) {
			val si = createShortcutInfo(application, activityName, title, iconData, extras)
			// requestPinShortcut returns false when the launcher cannot pin shortcuts; the null
			// callback means no confirmation intent is sent.
			ShortcutManagerCompat.requestPinShortcut(application.applicationContext, si, null)
		}

		/**
		 * ショートカットを作成
		 * @param activityName	開くアクティビティのクラス名(xxx.xxx.xxxx.~.ActMain)
		 * @param title			ショートカットを長押ししたときに表示する文字列
		 * @param iconData		アイコンデータ
		 * @param extras		開くアクティビティに渡すパラメータ
		 * @return Launcherに追加したときに使用するショートカット情報のCompatクラスオブジェクト
		 */
		fun createShortcutInfo(application: Application, activityName: String, title: String, iconData: ByteArray, extras: HashMap<String, Any>): ShortcutInfoCompat {
			// decodeStream gives null when the bytes are not a decodable image.
			val bmp = BitmapFactory.decodeStream(ByteArrayInputStream(iconData))

			// Intentオブジェクトを作成(設定なしだとどのアクティビティが起動されるのかが不明)
			val intent = Intent().apply {
				action = Intent.ACTION_MAIN                                     // インテントアクション(何をするのか)
				setClassName(application.applicationContext, activityName)      // クラス名
			}
			// 渡すパラメータを指定
			for ((key, value) in extras) {
				// Only Int, Long, Float, Double and String values are copied. With extras of "id"
				// to 5L and "flag" to true, only "id" reaches the intent, as a long extra.
				when (value) {
					is Int    -> intent.putExtra(key, value)
					is Long   -> intent.putExtra(key, value)
					is Float  -> intent.putExtra(key, value)
					is Double -> intent.putExtra(key, value)
					is String -> intent.putExtra(key, value)
				}
			}

			// ランチャショートカットインフォ
			val id: String = System.currentTimeMillis().toString()
			// A blank space replaces an empty title because building fails on an empty short
			// label, and each call gets a new time-based id.
			return ShortcutInfoCompat.Builder(application.applicationContext, id)
				.setShortLabel(if (title.isEmpty()) " " else title)
				.setIcon(IconCompat.createWithBitmap(bmp))
				.setIntent(intent)
				.build()
		}
	}
}
