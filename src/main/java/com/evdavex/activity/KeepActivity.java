/*
 * Keeps a 1×1 window pinned to the top-left corner and finishes itself when a broadcast with
 * action "finish" arrives. The receiver is registered in initData and unregistered in onDestroy,
 * so the two calls pair up over the activity's life.
 */
package com.evdavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;

import com.evdavex.R;
import com.ggd.base.BaseActivity;

/**
 * One-pixel screen MainActivity opens while the screen is off; it closes on the "finish" broadcast
 * MainActivity sends when the screen turns on.
 */
public class KeepActivity extends BaseActivity {
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        getWindow().setGravity(Gravity.START | Gravity.TOP);
        // Sizes the window to one pixel each way, so the activity is running but practically
        // invisible.
        getWindow().setLayout(1, 1);
    }

    @Override
    protected void initData() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }
}
