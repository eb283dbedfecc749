package com.evdavex.activity;

import android.os.Bundle;

import com.evdavex.R;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.UserUtils;
import com.ggd.base.BaseActivity;

/**
 * Launcher: opens the main screen when a token is stored, else the login screen, and closes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        actionBar.hide();
        initUI();
        initData();
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        if (UserUtils.isLogin()) {
            JumpUtils.jumpToClass(context, MainActivity.class);
        } else {
            JumpUtils.jumpToLogin(context);
        }
        finish();
    }
}
