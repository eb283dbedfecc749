/*
 * Tests startup routing and the login screen. The splash screen opens login without a stored login
 * and main with one. The login screen first shows a privacy dialog whose agree, refuse and policy
 * link are each exercised, then checks the terms box, the required fields and the credentials
 * before reaching main. Other tests toggle between password and code modes and follow both
 * agreement links into WebViewActivity, checked by assertPage.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
        // Agreeing closes the privacy dialog that opens with the login screen; refusing it closes
        // the screen instead.
        click(privacy.getWindow().getDecorView(), R.id.bt_agree);
        assertFalse(privacy.isShowing());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_code)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_auth)).setChecked(true);
        // With the seeded mobile, password 123456 and the terms ticked, login starts main, stores
        // the user and finishes.
        click(login.findViewById(android.R.id.content), R.id.bt_login);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserUtils.isLogin());
        assertEquals("王调度", UserUtils.getUserInfo().getReal_name());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusingPrivacyClosesLogin() {
        LoginActivity login = launch(LoginActivity.class);
        click(dialog().getWindow().getDecorView(), R.id.tv_refused);
        assertFalse(dialog().isShowing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksTermsFieldsAndPassword() {
        LoginActivity login = launch(LoginActivity.class);
        click(dialog().getWindow().getDecorView(), R.id.bt_agree);
        View root = login.findViewById(android.R.id.content);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_code)).setText("654321");
        click(root, R.id.bt_login);
        // The terms box is checked first, so nothing is sent while it is unticked.
        assertEquals("请同意用户服务协议", toast());
        ((CheckBox) login.findViewById(R.id.cb_auth)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("");
        click(root, R.id.bt_login);
        // With the box ticked, an empty mobile fails the field check before any request.
        assertEquals("请输入完整账号信息", toast());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        click(root, R.id.bt_login);
        // The error toast follows the request, so the test waits for it; no token is issued and
        // the screen stays open.
        waitFor(() -> "账号或密码错误！".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserUtils.isLogin());
        assertTrue(server.tokens.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void modeToggleSwitchesBetweenPasswordAndCode() {
        LoginActivity login = launch(LoginActivity.class);
        View root = login.findViewById(android.R.id.content);
        EditText code = login.findViewById(R.id.et_code);
        // Text typed before a mode switch is cleared by the switch.
        code.setText("123456");
        click(root, R.id.tv_change_login);
        // Code mode shows the get-code button, hides forgot-password and changes the hint and
        // toggle label; switching back restores the password hint.
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_get_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_forgot_psw).getVisibility());
        assertEquals("点我输入验证码", code.getHint().toString());
        assertEquals("", code.getText().toString());
        assertEquals("用手机号+密码登录", text(root, R.id.tv_change_login));
        click(root, R.id.tv_change_login);
        assertEquals(View.GONE, login.findViewById(R.id.bt_get_code).getVisibility());
        assertEquals("点我输入密码", code.getHint().toString());
        assertEquals("用手机号+验证码登录", text(root, R.id.tv_change_login));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = launch(LoginActivity.class);
        click(dialog().getWindow().getDecorView(), R.id.tv_des);
        // The link in the privacy dialog and the agreement link on the form each open
        // WebViewActivity on a server path with its own title.
        assertPage(follow(), "/dispatchprivateagreement.html", "信息保护政策");
        click(login.findViewById(android.R.id.content), R.id.tv_auth);
        assertPage(follow(), "/dispatchagreement.html", "用户协议");
    }

    private void assertPage(Activity page, String path, String title) {
        assertTrue(page instanceof WebViewActivity);
        // The URL is checked both as the intent extra and as what the WebView actually loaded.
        assertEquals(server.url() + path, page.getIntent().getStringExtra("url"));
        assertEquals(title, page.getActionBar().getTitle().toString());
        assertEquals(server.url() + path, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
