/*
 * After the device restarts, shows the app's notification unless the cancel-notification setting
 * is on, by calling ClsMyNotifyManager.setNotification.
 */
package com.selvato.webnavigator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 電話再起動後の処理用レシーバクラス
public class ClsBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context cotext, Intent intent) {
        // 通知欄の表示の有無を確認
        ClsSettingManager SM = new ClsSettingManager(cotext);
        if( !SM.getCancelNotify() ){
            // 通知欄の表示を実行
            ClsMyNotifyManager NM = new ClsMyNotifyManager(cotext);
            NM.setNotification();
        }
    }
}
