/*
 * Home screen with five tiles that each open another screen. onCreate sends a version check, a
 * user-info request and registers a screen on/off receiver, then asks for two permissions. A newer
 * server version opens a dialog that cannot be dismissed, downloads the package with a progress
 * dialog and hands it to the system installer. The screen receiver opens KeepActivity when the
 * screen goes off and broadcasts "finish" when it comes on. The first Back press arms a two-second
 * window, and a second press inside it sends the user to the launcher. Refusing permissions for
 * good closes the screen.
 */
package com.evdavex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdavex.R;
import com.evdavex.bean.UserInfoBean;
import com.evdavex.bean.VersionBean;
import com.evdavex.utils.GsonRequest;
import com.evdavex.utils.Interfaces;
import com.evdavex.utils.JumpUtils;
import com.evdavex.utils.UserUtils;
import com.ggd.base.BaseActivity;
import com.ggd.utils.BaseUtils;
import com.ggd.utils.DownloadUtil;
import com.ggd.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private LinearLayout ll_repair, ll_pub_duty, ll_pub_msg, ll_duty, ll_ticket;

    /**
     * True for two seconds after the first Back press. The handler below resets it.
     */
    private boolean isSecond;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread. Every message clears the flag, and the only one sent is the delayed
     * what=0 from dispatchKeyEvent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSecond = false;
        }
    };


    /**
     * Registered in setBrocast and unregistered in onDestroy. Both run once per activity instance.
     */
    private ScreenChangeReceiver screenChangeReceiver;
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        initUI();
        initData();
        // Runs after initData, so the version and user-info requests are already queued when the
        // permission prompt appears.
        getPermission();
    }

    @Override
    protected void initUI() {
        ll_repair = findViewById(R.id.ll_repair);
        ll_pub_duty = findViewById(R.id.ll_pub_duty);
        ll_pub_msg = findViewById(R.id.ll_pub_msg);
        ll_duty = findViewById(R.id.ll_duty);
        ll_ticket = findViewById(R.id.ll_ticket);

        ll_duty.setOnClickListener(this);
        ll_ticket.setOnClickListener(this);
        ll_pub_duty.setOnClickListener(this);
        ll_pub_msg.setOnClickListener(this);
        ll_repair.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        getVersion();
        getUserInfo();
        setBrocast();
    }



    private void getPermission() {
        // Asks only when at least one of the two permissions is missing. The request code 0x001 is
        // the same one reused in onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取您的位置，相册权限", 0x001, permissions);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_repair:
                JumpUtils.jumpToClass(context, RepairApplyActivity.class);
                break;
            case R.id.ll_pub_duty:
                JumpUtils.jumpToClass(context, PubActivity.class);
                break;
            case R.id.ll_pub_msg:
                JumpUtils.jumpToClass(context, PubMsgActivity.class);
                break;
            case R.id.ll_duty:
                JumpUtils.jumpToClass(context, DutyActivity.class);
                break;
            case R.id.ll_ticket:
                JumpUtils.jumpToClass(context, TicketListActivity.class);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here. Every item, logout included, still goes on to the
        // default handling.
        if (item.getItemId() == R.id.menu_exi) {
            UserUtils.exit();
            JumpUtils.jumpToLogin(context);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getUserInfo() {
        // The request has no body. A status of 200 with both data and info present passes the
        // group id and user id to bindPush. A 200 with null data or null info still falls to the
        // else branch and shows the server's msg. A null response and a network error are ignored.
        queue.add(new GsonRequest<UserInfoBean>(
                Request.Method.POST, Interfaces.USER_INFO, UserInfoBean.class,
                null,
                new Response.Listener<UserInfoBean>() {
                    @Override
                    public void onResponse(UserInfoBean response) {
                        if (response != null) {
                            if (response.getStatus() == 200 && response.getData() != null && response.getData().getInfo() != null) {
                                bindPush(response.getData().getInfo().getGroup_id(), response.getData().getInfo().getId());
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, context, false));
    }

    private void bindPush(String group_id, String userid) {
        Set<String> tags = new HashSet<>();
        // Example: group "5", user "9" and TEST false give "evdavex_5" and "evdavex_5_9". With
        // TEST true each tag gets a "test_" prefix.
        tags.add((Interfaces.TEST ? "test_" : "") + "evdavex_" + group_id);
        tags.add((Interfaces.TEST ? "test_" : "") + "evdavex_" + group_id + "_" + userid);
    }


    /**
     * Sends "app_source=2" as the POST body. Only a non-null response with status 200 is looked
     * at, and a network error shows nothing.
     */
    private void getVersion() {
        queue.add(new GsonRequest<VersionBean>(
                Request.Method.POST, Interfaces.VERSION, VersionBean.class, "app_source=2",
                new Response.Listener<VersionBean>() {
                    @Override
                    public void onResponse(VersionBean response) {
                        if (response != null) {
                            if (response.getStatus() == 200) {
                                try {
                                    // Strictly greater only. A server code of 12 against an
                                    // installed 11 opens the dialog, and 11 against 11 does not.
                                    // Null data throws inside the try and is swallowed.
                                    if (response.getData().getVersion_code() > BaseUtils.getAppVersionCode(context)) {
                                        showUpdateDialog(response);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, context, false, true));
    }


    /**
     * A forced update: there is only a positive button, outside touches do not cancel, and the key
     * listener consumes every key. Tapping 確定 is therefore the only way to close the dialog, and
     * it always starts the download.
     */
    private void showUpdateDialog(final VersionBean version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本升级")
                .setIcon(R.drawable.icon)
                .setMessage("新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startDownload(version.getData().getDownload_url());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Set after show(). Returning true for every key code means Back never reaches the
        // dialog's cancel handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }


    /**
     * The target temp file is created from the url before the download starts, and FileUtils can
     * throw IOException here, which the dialog's click handler catches and prints. The progress
     * dialog cannot be cancelled and is only shown once progress arrives.
     */
    private void startDownload(String url) throws IOException {
        //显示进度条
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);

        final File file = FileUtils.createTmpFile(context, url);

        DownloadUtil.getInstance().download(url, file, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                //下载完成进度显示
                progressDialog.dismiss();
                // On success the progress dialog closes and the downloaded file goes straight to
                // installApk.
                showToast("下载完成！");
                installApk(file, context);
            }

            @Override
            public void onDownloading(int progress) {
                // Called for every progress update, so the first call shows the dialog and later
                // calls just update it. The value is treated as a percent, matching
                // ProgressDialog's default maximum of 100.
                progressDialog.show();
                progressDialog.setMessage("已下载" + progress + "%");
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                //下载异常进度条显示
                progressDialog.dismiss();
            }
        });
    }


    public static boolean REFRESH_LIST;

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Static, so any Context can trigger the installer. The package archive MIME type is what
     * routes the intent to the system installer.
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(context, "com.evdavex.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Needed because the given context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按退出键进入后台
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN of a press counts. Held-key repeats and the ACTION_UP are
            // skipped but still consumed below.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                // Example: a press at 0 s arms the flag and shows the toast. A press at 1.5 s
                // opens the launcher. A press at 2.5 s comes after the handler cleared the flag at
                // 2 s, so it only shows the toast again. The launcher intent leaves this activity
                // alive in the background.
                if (isSecond) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    this.startActivity(i);
                } else {
                    isSecond = true;
                    handler.sendEmptyMessageDelayed(0, 2000);
                    showLongToast("再按一下退出！");
                }
            }
            // Every Back event is consumed, so the default Back behaviour (finishing this
            // activity) never runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Screen on and off broadcasts are only delivered to receivers registered at runtime, so this
     * must be done in code rather than in the manifest.
     */
    private void setBrocast() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenChangeReceiver = new ScreenChangeReceiver();
        registerReceiver(screenChangeReceiver, screenFilter);
    }

    private class ScreenChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("-------->action",intent.getAction());
            // Screen off starts KeepActivity, with NEW_TASK because the receiver's context is
            // used. Screen on sends the "finish" broadcast that KeepActivity listens for to close
            // itself. USER_PRESENT matches the filter but neither branch.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent keepIntent = new Intent(context, KeepActivity.class);
                keepIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(keepIntent);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                context.sendBroadcast(new Intent("finish"));
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry is enough to set the flag.
        boolean denied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
                break;
            }
        }
        // A denied permission is asked for again until the user stops the asking; then the result
        // goes to EasyPermissions, which calls onPermissionsDenied.
        if (denied && !EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
            EasyPermissions.requestPermissions(this, "需要获取您的位置，相册权限", 0x001, permissions);
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("------1>", perms.size() + "");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Reached when the user has stopped the asking for good, and it closes the home screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver in setBrocast. Without it the registered receiver
        // would outlive the activity.
        unregisterReceiver(screenChangeReceiver);
    }


}
