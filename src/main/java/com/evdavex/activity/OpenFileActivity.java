/*
 * Shows a document passed by intent. initData reads the fileUrl and fileType extras, and
 * startDownload saves the download under a time-based name ending in that type. The success
 * callback wraps the saved path in a FileModel for displayFile, which embeds a TbsReaderView
 * filling the layout and opens the file there when preOpen accepts the type. Otherwise a dialog
 * offers openFileByPath, which hands the file to another app by an ACTION_VIEW intent and then
 * finishes the activity.
 */
package com.evdavex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdavex.R;
import com.evdavex.utils.FileUtil;
import com.evdavex.utils.RemindDialog;
import com.ggd.base.BaseActivity;
import com.ggd.utils.DownloadUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class OpenFileActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    private RelativeLayout mRelativeLayout;
    private TbsReaderView mTbsReaderView;
    /**
     * Scratch folder passed to the reader as tempPath; displayFile creates it with mkdir, which
     * makes only the last folder level, when it is missing.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private String fileType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        mRelativeLayout = findViewById(R.id.X5TbsView);
    }

    @Override
    protected void initData() {
        String fileUrl = getIntent().getStringExtra("fileUrl");
        // Kept in a field because the download file name and preOpen both use it; a missing extra
        // makes the name end in ".null" through string concatenation.
        fileType = getIntent().getStringExtra("fileType");

        // An empty or absent URL only shows a toast; nothing is downloaded and the activity stays
        // open.
        if (!TextUtils.isEmpty(fileUrl)) {
            showToast("正在加载文件...");
            startDownload(fileUrl);
        } else {
            showToast("文件异常！");
        }
    }



    private void startDownload(String url) {
        // A time value of 123 and type pdf give the name 123.pdf, so each call writes a fresh file
        // rather than reusing an earlier download.
        final File file = FileUtil.getFile(System.currentTimeMillis() + "." + fileType);

        DownloadUtil.getInstance().download(url, file, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // The reader is built only from here, so mTbsReaderView stays null until a
                // download succeeds.
                FileModel fileModel = new FileModel();
                fileModel.setPath(path);
                displayFile(fileModel);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });
    }


    /**
     * 显示文件到webView
     */
    public void displayFile(FileModel fileModel) {
        // Each call creates a new reader and adds it to the layout; passing this twice makes the
        // activity both its context and its callback receiver.
        mTbsReaderView = new TbsReaderView(this, this);
        File bsReaderTempFile = new File(tbsReaderTemp);
        if (!bsReaderTempFile.exists()) {
            bsReaderTempFile.mkdir();
        }
        mRelativeLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle localBundle = new Bundle();
        // openFile reads the document from filePath and uses tempPath as its scratch folder.
        localBundle.putString("filePath", fileModel.getPath());
        localBundle.putString("tempPath", tbsReaderTemp);
        // preOpen tells whether the reader supports this extension; false leads to the
        // external-app dialog instead.
        if (mTbsReaderView.preOpen(fileType, false)) {
            mTbsReaderView.openFile(localBundle);

        } else {
            RemindDialog remindDialog = new RemindDialog(context) {
                @Override
                public void rightClick() {
                    openFileByPath(OpenFileActivity.this.context, fileModel.getPath());
                }
            };
            remindDialog.setDes("该文件将跳转到其他应用打开！");
            remindDialog.show();

        }

    }

    // 使用第三方应用打开文件
    private void openFileByPath(Context context, String filePath) {
        if (context != null && filePath != null) {
            Intent intent = new Intent();

            //设置intent的Action属性
            intent.setAction(Intent.ACTION_VIEW);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //设置intent的category属性
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            //获取文件file的MIME类型
            String type = "";

            // The first row whose column 0 occurs anywhere in the path wins, so row order matters;
            // with no match the type stays empty.
            for (int i = 0; i < FileUtil.MATCH_ARRAY.length; i++) {
                if (filePath.contains(FileUtil.MATCH_ARRAY[i][0])) {
                    type = FileUtil.MATCH_ARRAY[i][1];
                    break;
                }
            }

            try {
                File file = new File(filePath);
                Uri uri;
                // On N and later a default-built VmPolicy is installed before Uri.fromFile; both
                // branches then build the same file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
                    StrictMode.setVmPolicy(vmPolicy);
                    uri = Uri.fromFile(file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, type);
                // Checking for a matching app first turns a missing handler into a toast rather
                // than a failed start.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有找到对应的程序", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "无法打开该格式文件", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // Runs whether the hand-off succeeded, found no app or threw.
            finish();
        }
    }


    /**
     * Carries only the downloaded file's path from the download callback to displayFile and the
     * dialog.
     */
    class FileModel {
        /**
         * 文件路径
         */
        private String path;


        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.e("触摸监听：", " ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader exists only after a successful download, so leaving earlier skips this
        // cleanup.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            mTbsReaderView.destroyDrawingCache();
        }


    }
}
