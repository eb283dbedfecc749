/*
 * Shows the user's duties in three swipeable tabs and, on each creation, asks the server whether a
 * newer app version exists. initUI wires the pager, tab bar and adapter, then initData selects the
 * first tab and starts the version request. A higher server version code opens an update dialog
 * whose only button downloads the package. The package is installed only after its signatures are
 * checked against the installed app. The options menu opens the message-publishing screen or logs
 * out to the login screen.
 */
package com.evdavex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.androidkun.xtablayout.XTabLayout;
import com.evdavex.R;
import com.evdavex.adapter.MyDutyFramentAdapter;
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
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DutyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tv_pub;
    private MyDutyFramentAdapter adapter;
    /**
     * Checked and requested together by getPermission under request code 1.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_duty);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // initUI must run before initData, because initData uses mViewPager, which is assigned
        // only in initUI.
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        tv_pub = findViewById(R.id.tv_pub);
        mViewPager = findViewById(R.id.view_pager);
        // A limit of 3 covers more than the two pages on either side of any tab, so all three tab
        // fragments keep their views and loaded lists while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout = findViewById(R.id.tab_layout);
        adapter = new MyDutyFramentAdapter(getSupportFragmentManager(), context);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab selected by swipe or tab click is refreshed through the adapter, so a tab
        // reloads whenever it becomes visible again.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.refreshData(position);
            }
        });
        // Starting on page 0 raises no onPageSelected, so the first tab is refreshed once here,
        // half a second later on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refreshData(0);
            }
        }, 500);
        tv_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.jumpToClass(context, PubActivity.class);
            }
        });
    }

    public void setTabText(int pos, int count) {
        String[] titles = {"待接单", "进行中", "已完成"};
    }

    @Override
    protected void initData() {
        mViewPager.setCurrentItem(0);
          getVersion();

    }

    private void getPermission() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "需要获取您的位置，相册权限", 1, permissions);
        }
    }

      private void getVersion(){
        // The body "app_source=2" is posted to the version endpoint, and GsonRequest parses the
        // reply into a VersionBean.
        queue.add(new GsonRequest<>(Request.Method.POST, Interfaces.VERSION, VersionBean.class, "app_source=2", new Response.Listener<VersionBean>() {
            @Override
            public void onResponse(final VersionBean versionBean) {
                // The dialog opens only when the status is 200 and the server's version_code is
                // strictly greater than the installed one: server 12 against installed 11 prompts,
                // 11 against 11 does nothing. Any exception inside the try, such as getData()
                // returning null, is printed and no dialog appears.
                if (versionBean != null && versionBean.getStatus() == 200) {
                    try {
                        if (versionBean.getData().getVersion_code() > BaseUtils.getAppVersionCode(context)) {
                            showUpdateDialog(versionBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, context, false, true));

    }

    private void showUpdateDialog(final VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Touches outside are ignored and the key listener below consumes every key, including
        // back. The positive button is therefore the only way to leave the dialog, and it always
        // starts the download.
        builder.setTitle("版本升级").setIcon(R.drawable.logo).setMessage("新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // An IOException from creating the target file is only printed; the
                            // dialog has already closed and no download runs.
                            startDownload(versionBean.getData().getDownload_url());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
    private void startDownload(String url) throws IOException {
        // The progress dialog is not shown here; it first appears with the first onDownloading
        // callback and cannot be cancelled by the user.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        final File file = FileUtils.createTmpFile(context, url);
        DownloadUtil.getInstance().download(url, file, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                progressDialog.dismiss();
                // The file is verified before installing; on a mismatch it is deleted and a toast
                // reports the failed check, so an unverified package never reaches the installer.
                if (!isSignedLikeInstalledApp(file, context)) {
                    file.delete();
                    showToast("安装包校验失败");
                    return;
                }
                showToast("下载完成！");
                installApk(file, context);
            }

            @Override
            public void onDownloading(int progress) {
                // show runs on every progress report, so the dialog appears with the first one and
                // stays up while the percentage text and bar update.
                progressDialog.show();
                progressDialog.setMessage("已下载" + progress + "%");
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                // On failure the dialog closes without a message, and the app carries on with the
                // installed version.
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and its signature array equals the installed app's element by element
     * and in order. A missing installed package also yields false.
     */
    private static boolean isSignedLikeInstalledApp(File file, Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装软件
    public static void installApk(File file, Context mContext){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.evdavex.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // NEW_TASK allows mContext to be a non-activity context when starting the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行安装
        mContext.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied
        // below, and both leave the screen unchanged.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both item ids are checked independently, and the superclass handler still runs after
        // either one.
        if (item.getItemId() == R.id.menu_pub) {
            JumpUtils.jumpToClass(context, PubMsgActivity.class);
        }
        if (item.getItemId() == R.id.menu_exi) {
            // Logs out, opens login, and finishes this activity so back does not return to the
            // duty list.
            UserUtils.exit();
            JumpUtils.jumpToLogin(context);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
