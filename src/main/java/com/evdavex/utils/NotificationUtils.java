/*
 * Posts a persistent notification saying the app is running, which opens the splash screen when
 * tapped. It then asks the system to start a service with the same intent. On Android 8.0 and
 * later it first registers a high-importance channel whose id and name are the default values with
 * "1" appended. That keeps it apart from the unsuffixed default channel that
 * NotificationsCheckUtil inspects.
 */
package com.evdavex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evdavex.R;
import com.evdavex.activity.SplashActivity;

public class NotificationUtils {

    /**
     * The _MI and _OPPO pairs share one channel id and differ only in display name. Only the
     * _DEFAULT pair is read in the code shown.
     */
    public static String PushChannelName_MI = "服务提醒";
    public static String PushChannelID_MI = "high_system";

    public static String PushChannelName_OPPO = "系统默认通道";
    public static String PushChannelID_OPPO = "high_system";

    public static String PushChannelName_DEFAULT = "datongdao";
    public static String PushChannelID_DEFAULT = "datongdao_push";

    /**
     * 创建notification
     */
    public static void buildNotify(Context mContext) {
        // A fixed id means each call replaces the earlier notification instead of adding another.
        int notifyId = 1;
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again with the same id updates the existing channel rather than
            // creating a second one.
            NotificationChannel channel = new NotificationChannel(PushChannelID_DEFAULT + "1", PushChannelName_DEFAULT + "1",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);

            mBuilder = new NotificationCompat.Builder(mContext, PushChannelID_DEFAULT + "1");
        } else {
            mBuilder = new NotificationCompat.Builder(mContext);
        }

        Intent backIntent = new Intent(mContext, SplashActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, backIntent, 0);

        mBuilder.setContentIntent(pendingIntent)
                .setContentTitle("大同道")
                .setContentText("大同道正在运行中，点击可查看！")
                .setWhen(System.currentTimeMillis())
                .setSound(null, AudioManager.STREAM_NOTIFICATION)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.icon));

        // With auto-cancel off, tapping opens the splash screen but leaves the notification in
        // place.
        mBuilder.setAutoCancel(false);

        Notification notification = mBuilder.build();// 对应Notification.Build.getNotofication
        // These flags are set on the built Notification, after the builder, so the user cannot
        // swipe it away or clear it with the clear-all action.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        mNotificationManager.notify(notifyId, notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上需要特殊处理

            mContext.startForegroundService(backIntent);
        } else {
            mContext.startService(backIntent);//正常启动普通服务
        }

    }
}
