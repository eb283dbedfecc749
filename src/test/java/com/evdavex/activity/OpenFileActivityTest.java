/*
 * Tests OpenFileActivity, which downloads the file given by the fileUrl extra and offers to open
 * it in another app chosen by MIME type. open() puts an upload on the server, launches with
 * fileUrl and fileType, checks the loading toast and waits for the offer dialog. One test
 * registers a viewer in the package-manager shadow; the other registers none and also launches
 * without a URL.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class OpenFileActivityTest extends AppTest {
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    /**
     * The upload is stored as manual.<type> and the URL points at that path, so the file extension
     * and the fileType extra always agree.
     */
    private Dialog open(String type) {
        server.uploads.put("manual." + type, "调度手册".getBytes());
        launch(OpenFileActivity.class, new Intent().putExtra("fileUrl", server.url() + "/uploads/manual." + type).putExtra("fileType", type));
        assertEquals("正在加载文件...", toast());
        waitFor(() -> dialog() != null);
        return dialog();
    }

    @Test
    public void downloadedFileIsOfferedToAnotherApp() throws Exception {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.WordActivity");
        IntentFilter word = new IntentFilter(Intent.ACTION_VIEW);
        word.addCategory(Intent.CATEGORY_DEFAULT);
        word.addDataType(DOCX);
        // A viewer activity with an ACTION_VIEW filter for the docx MIME type gives the activity a
        // handler; the pdf test has none and gets the no-program toast.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, word);
        Dialog offer = open("docx");
        assertEquals("该文件将跳转到其他应用打开！", text(offer.getWindow().getDecorView(), R.id.tv_des));
        click(offer.getWindow().getDecorView(), R.id.tv_right);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOCX, view.getType());
        File file = new File(view.getData().getPath());
        // The downloaded file must sit directly in the folder FileUtil.getFile("") returns and
        // hold the uploaded bytes.
        assertEquals(FileUtil.getFile("").getPath(), file.getParent());
        assertEquals("调度手册", new String(Files.readAllBytes(file.toPath())));
        assertFalse(offer.isShowing());
    }

    @Test
    public void withoutAppOrUrlNothingOpens() {
        Dialog offer = open("pdf");
        click(offer.getWindow().getDecorView(), R.id.tv_right);
        assertEquals("没有找到对应的程序", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A launch without fileUrl shows the file error toast and downloads nothing, so the folder
        // still holds only the earlier pdf.
        launch(OpenFileActivity.class, new Intent().putExtra("fileType", "pdf"));
        assertEquals("文件异常！", toast());
        assertEquals(1, FileUtil.getFile("").list().length);
    }
}
