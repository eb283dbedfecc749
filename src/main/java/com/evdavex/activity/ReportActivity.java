/*
 * Collects a photo, a description and contact details for a report. Tapping the image opens the
 * system photo picker with request code 2, and the picked image is shown in iv_add and sets
 * isImage. The submit button checks photo, description and contact in that order. It then shows a
 * loading state and, after one second, shows a confirmation toast and closes the screen; this code
 * sends no request. onActivityResult also handles request codes 1 and 3, and code 3 goes through
 * Luban compression.
 */
package com.evdavex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdavex.R;
import com.ggd.base.BaseActivity;
import com.ggd.utils.GetPhotoFromPhotoAlbum;
import com.ggd.utils.ImageUtils;
import com.ggd.view.EditTextWithDelete;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_add;

    private Button bt_add;

    /**
     * Set true when a photo is shown or compression succeeds.
     */
    private boolean isImage;

    private EditTextWithDelete et_des;

    private EditTextWithDelete et_link;

    private File cameraSavePath;

    private Uri uri;

    /**
     * Counter for compressed output file names; it starts at 100 and grows by one for each renamed
     * file.
     */
    private int savenum = 100;

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // initData is empty, so only initUI is called here.
        initUI();
    }

    @Override
    protected void initUI() {
        iv_add = findViewById(R.id.iv_add);
        bt_add = findViewById(R.id.bt_add);
        et_des = findViewById(R.id.et_des);
        et_link = findViewById(R.id.et_link);
        iv_add.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        et_des.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                goPhotoAlbum();
                break;
            case R.id.bt_add:
                // The checks stop at the first missing item, so only one toast shows per tap.
                if (!isImage) {
                    showToast("请添加照片");
                    return;
                }
                if (TextUtils.isEmpty(et_des.getText().toString())) {
                    showToast("请填写内容");
                    return;
                }
                if (TextUtils.isEmpty(et_link.getText().toString())) {
                    showToast("请填写联系方式");
                    return;
                }
                showLoading(true);
                // The Handler posts to the main thread after a fixed 1000 ms; the toast is shown
                // before the loading state is cleared and the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("信息提交成功，我们将会核实并联系您");
                        showLoading(false);
                        finish();
                    }
                }, 1000);

                break;
        }
    }

    //打开相册
    private void goPhotoAlbum() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String path;
            // On API 24 and above the path comes from cameraSavePath; below that it comes from
            // uri's encoded path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = String.valueOf(cameraSavePath);
            } else {
                path = uri.getEncodedPath();
            }
            setImage(path);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The content Uri returned by the picker is turned into a file path before loading.
            setImage(GetPhotoFromPhotoAlbum.getRealPathFromUri(context, data.getData()));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // A null intent skips compression, and any exception while reading the crop output is
            // printed and ignored.
            if (data != null) {
                try {
                    lubanMethod(Crop.getOutput(data).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void lubanMethod(String path) {
        // ignoreBy(100) leaves images under 100 KB uncompressed. Output goes to the app's cache
        // directory, and the filter drops empty paths.
        Luban.with(context).load(path).ignoreBy(100).setTargetDir(context.getCacheDir().toString())
                .setFocusAlpha(false).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path);
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final File file) {
                try {
                    isImage = true;
                    showLoading(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("------>TAG", e.toString());
            }
        }).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                // Each compressed file gets the next number, so the names run 100.jpg, then
                // 101.jpg.
                String fileName = savenum + ".jpg";
                savenum++;
                return fileName;
            }
        }).launch();
    }

    private void setImage(String path) {
        // Marks a photo as present for the submit check before the image is loaded.
        isImage = true;
        ImageUtils.loadImage(context, path, iv_add);
    }
}
