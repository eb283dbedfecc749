package com.evdavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.evdavex.bean.UserInfoBean;
import com.evdavex.server.DispatchServer;
import com.evdavex.utils.UserUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the back-end stand-in in-process, the app pointed at it, and small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static DispatchServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Runs before the app's Interfaces reads the evdavex.server property. */
    @BeforeClass
    public static void startServer() {
        server = DispatchServer.start();
    }

    @Before
    public void resetState() throws ReflectiveOperationException {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches the first test's temporary folders for the whole run
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        Glide.tearDown();
    }

    /** Stores a valid token and the seeded profile, as a login does. */
    protected void loggedIn() {
        server.tokens.put("test-token", server.account.get("account").getAsString());
        UserUtils.setToken("test-token");
        UserUtils.setUserInfo(new Gson().fromJson(server.profile, UserInfoBean.Info.class));
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Opens the activity the app started last, as the system would. */
    protected Activity follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no screen was started", next != null && next.getComponent() != null);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker threads (Volley, downloads) and the main looper run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Waits until the stand-in answered every request in flight (the loading dialog or a toast shows the end). */
    protected void settle() {
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every visible text in a view tree, joined, to assert what a screen shows. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    protected static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }
}
