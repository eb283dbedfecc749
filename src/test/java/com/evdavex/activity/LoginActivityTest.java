package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.utils.UserUtils;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void startOpensLoginWithoutTokenAndMainWithOne() {
        launch(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        loggedIn();
        launch(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithSeededAccountReachesMainHub() {
        LoginActivity login = launch(LoginActivity.class);
        Dialog privacy = dialog();
        click(privacy.getWindow().getDecorView(), R.id.bt_agree);
        assertFalse(privacy.isShowing());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_code)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_auth)).setChecked(true);
        click(login.findViewById(android.R.id.content), R.id.bt_login);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserUtils.isLogin());
        assertEquals("王调度", UserUtils.getUserInfo().getReal_name());
        assertTrue(login.isFinishing());
    }
}
