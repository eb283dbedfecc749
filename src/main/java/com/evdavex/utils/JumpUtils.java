/*
 * Starts activities from a given context: a web page screen with url and title extras, the login
 * screen, or any activity class.
 */
package com.evdavex.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdavex.activity.LoginActivity;
import com.evdavex.activity.WebViewActivity;

public class JumpUtils {
    public static void jumpToBrowser(Context context, String url, String title) {
        // A null or empty url opens nothing and gives no feedback. A null title is still passed as
        // an extra.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url)
                    .putExtra("title", title));
        }
    }

    public static void jumpToLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Starts cls with a plain intent that carries no extras or flags.
     */
    public static void jumpToClass(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
