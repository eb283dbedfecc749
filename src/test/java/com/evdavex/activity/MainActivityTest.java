/*
 * Robolectric tests of the logged-in main screen. Each test calls loggedIn() and launches
 * MainActivity, then drives it with tile clicks, permission results, menu items, screen broadcasts
 * or back-key events. It then checks what the application shadow recorded: started intents,
 * toasts, dialogs and whether the activity is finishing. The update test raises version_code on
 * the shared server object between two launches. The back-key test advances the main looper's
 * clock to move past the two-second window.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.utils.UserUtils;
import com.ggd.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void tilesOpenTheirScreens() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        View root = main.findViewById(android.R.id.content);
        // tiles and screens are parallel arrays, so entry i of each must match; a new tile needs
        // its activity at the same index.
        int[] tiles = {R.id.ll_repair, R.id.ll_pub_duty, R.id.ll_pub_msg, R.id.ll_duty, R.id.ll_ticket};
        Class<?>[] screens = {RepairApplyActivity.class, PubActivity.class, PubMsgActivity.class, DutyActivity.class, TicketListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(root, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deniedPermissionsEndInTheDeniedCallbackOnceTheAskingStops() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        // The launch itself requests permissions, and the recorded request supplies the code and
        // permission names to answer with.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Every permission is denied here; the activity must then finish and not ask again, which
        // the unchanged last request below confirms.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
        assertEquals(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void menuLogsOut() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_exi);
        assertFalse(UserUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionForcesDownloadAndInstall() {
        loggedIn();
        launch(MainActivity.class);
        // settle lets the first launch's version check finish, so the missing update dialog is
        // checked against the server's initial version.
        settle();
        assertFalse(dialog() instanceof AlertDialog);
        // Raising version_code to 2 on the server makes the second launch's check show the update
        // dialog.
        server.version.addProperty("version_code", 2);
        launch(MainActivity.class);
        waitFor(() -> dialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) dialog();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download-complete toast marks the file as written, so the install intent and cache
        // folder are checked only after it appears.
        waitFor(() -> "下载完成！".equals(toast()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] files = FileUtils.getCachePath(app, "download").listFiles();
        assertEquals(1, files.length);
        // The download folder must hold exactly one file of 64 KiB, the size the server serves,
        // and the install URI must end with that file's name.
        assertEquals(64 * 1024, files[0].length());
        assertTrue(install.getData().toString().endsWith(files[0].getName()));
    }

    @Test
    public void screenOffOpensKeepAndScreenOnClosesIt() {
        loggedIn();
        launch(MainActivity.class);
        // The broadcasts go to the application, and idle runs the receivers on the main looper
        // before the started activity is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Activity keep = follow();
        assertTrue(keep instanceof KeepActivity);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(keep.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        // Clears the intents recorded during launch, so the null checks below see only what the
        // back presses start.
        shadowOf(app).clearNextStartedActivities();
        back(main);
        assertEquals("再按一下退出！", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advancing 2100 ms lets the two-second window lapse, so the next press counts as a first
        // press again and only the one after it leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertNull(shadowOf(app).getNextStartedActivity());
        back(main);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Leaving starts the home screen instead of finishing MainActivity.
        assertFalse(main.isFinishing());
    }

    /**
     * Sends a full back press, down then up, and idles so any toast or intent it causes is
     * recorded.
     */
    private void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
