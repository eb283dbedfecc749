/* Launcher of the app against the stand-in dispatch server: starts DispatchServer, opens SplashActivity under Robolectric,
 * follows the screens it opens and prints the one that shows; with -Devdavex.login=account:password it also logs in.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Devdavex.login=13800000001:123456] */
package com.evdavex.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavex.R;
import com.evdavex.activity.LoginActivity;
import com.evdavex.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * follow opens up to ten screens in a row, one per started intent, and gives each about 1.5
 * seconds of main-looper idling (150 rounds of 10 ms) before it checks for the next intent. print
 * then writes out the title, the visible texts, any dialog still showing and the latest toast. On
 * the login path, start waits at most 10 seconds for a screen to be started, then follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the app's Interfaces reads the evdavex.server property. */
    @BeforeClass
    public static void startServer() {
        DispatchServer.start();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Dispatch server: " + DispatchServer.start().url());
        Activity shown = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String login = System.getProperty("evdavex.login");
        if (login != null && shown instanceof LoginActivity) {
            String[] account = login.split(":", 2);
            ((EditText) shown.findViewById(R.id.et_mobile)).setText(account[0]);
            ((EditText) shown.findViewById(R.id.et_code)).setText(account.length > 1 ? account[1] : "");
            ((CheckBox) shown.findViewById(R.id.cb_auth)).setChecked(true);
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.bt_agree) != null) {
                privacy.findViewById(R.id.bt_agree).performClick();
            }
            shown.findViewById(R.id.bt_login).performClick();
            Application app = RuntimeEnvironment.getApplication();
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            follow(shown);
        }
    }

    /** Opens each activity the shown one starts, lets its requests answer, and prints the last. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10; i++) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        print(shown);
        return shown;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(Activity shown) {
        ActionBar bar = shown.getActionBar();
        System.out.println("Screen: " + shown.getClass().getName() + "  title: "
                + (bar == null ? shown.getTitle() : bar.isShowing() ? bar.getTitle() : "(no action bar)"));
        List<String> texts = new ArrayList<>();
        texts(shown.getWindow().getDecorView(), texts);
        System.out.println("Texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("Dialog: " + texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Visible texts of a view tree; an empty EditText shows its hint in brackets. */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.add(edit.getText().length() > 0 ? edit.getText().toString() : "[" + edit.getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
