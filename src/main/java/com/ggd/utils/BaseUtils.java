/*
 * Static helpers that read the app's version code and the screen height, open the dialer with a
 * number filled in, and show a toast for a chosen number of milliseconds.
 */
package com.ggd.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 常用小工具：版本号、屏幕尺寸、单位换算、拨号、定时提示。
 */
public class BaseUtils {

    /**
     * 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package manager cannot find this app's own package.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static int getScreenHeight(Context context) {
        // Height in physical pixels, taken from the current display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 显示指定时长（毫秒）的提示
     */
    public static void showToast(Context context, String msg, int duration) {
        // The toast is made with the long length and then canceled on the main looper after
        // duration ms; for example, 1500 removes it after 1.5 s.
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
