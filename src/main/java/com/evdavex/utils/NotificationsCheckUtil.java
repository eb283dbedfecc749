/*
 * Reports whether the app may post notifications, choosing a check by Android version. Below 4.4
 * it assumes yes. From 4.4 to 7.x it asks AppOpsManager through reflection. From 8.0 on it
 * combines the app-wide switch with the importance of the default push channel, creating that
 * channel if it is absent. Errors in the reflective check count as disabled, while errors in the
 * channel check count as enabled.
 */
package com.evdavex.utils;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationsCheckUtil {
    public static boolean areNotificationsEnabled(Context mContext) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0手机以下
            return isEnableV19(mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isEnableV26(mContext);
        }
        return true;
    }

    private static boolean isEnableV19(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name through reflection. If
            // either lookup fails, the catch below returns false.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument given to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled. Ignored, errored or default modes all return
            // false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            return false;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean isEnableV26(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            boolean areNotificationEnabled= compat.areNotificationsEnabled();
            // A null manager falls back to the app-wide switch alone.
            if (manager == null||Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return areNotificationEnabled;
            }
            String channelId = NotificationUtils.PushChannelID_DEFAULT;
            NotificationChannel channel= manager.getNotificationChannel(channelId);
            // If this channel does not exist yet, it is created at high importance and read back.
            // A fresh install therefore reports enabled whenever the app-wide switch is on.
            if (channel==null){
                channel=new NotificationChannel(channelId,NotificationUtils.PushChannelName_DEFAULT,NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                channel=manager.getNotificationChannel(channelId);
            }
            // Both conditions must pass: the app switch is on, and the user has not set this
            // channel to IMPORTANCE_NONE.
            if(!areNotificationEnabled|| channel.getImportance()==NotificationManager.IMPORTANCE_NONE){
                return false;
            }
            return true;
        } catch (Exception e) {

            // Any failure here, such as a null channel on read-back, reports enabled.
            return true;
        }
    }

}
