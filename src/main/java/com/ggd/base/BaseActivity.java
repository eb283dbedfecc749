/*
 * Base for screens: onCreate sets context, a Volley queue and the action bar with its up arrow;
 * subclasses call super.onCreate before setting their content and calling initUI then initData.
 * Tapping the up arrow finishes the screen, and onDestroy stops the queue.
 */
package com.ggd.base;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ggd.view.ProgressDialog;

/**
 * 所有页面的基类：上下文、请求队列、带返回箭头的标题栏、提示和加载框。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected RequestQueue queue;
    protected ActionBar actionBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        queue = Volley.newRequestQueue(this);
        // getActionBar returns null when the theme has no action bar, and the next line would then
        // throw, so every screen needs a theme with one.
        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected abstract void initUI();

    protected abstract void initData();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    protected void showLoading(boolean isLoading) {
        // The loading dialog is made on first use and reused for every later show and hide.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
}
