/*
 * Tests ReportActivity's report form. The photo comes from an album pick. Each submit checks
 * photo, content and contact in that order, and a complete form shows a dialog that after one
 * second gives way to a success toast and finishes the screen.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdavex.AppTest;
import com.evdavex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class ReportActivityTest extends AppTest {

    @Test
    public void albumPhotoShowsAndTheFormIsCheckedBeforeTheConfirmation() throws IOException {
        ReportActivity a = launch(ReportActivity.class);
        View root = a.findViewById(android.R.id.content);
        ImageView photo = a.findViewById(R.id.iv_add);
        // The placeholder drawable is kept so the wait below can tell the chosen photo apart from
        // it.
        Drawable empty = photo.getDrawable();
        click(root, R.id.bt_add);
        assertEquals("请添加照片", toast());
        click(root, R.id.iv_add);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Album picks use request code 2.
        assertEquals(2, pick.requestCode);
        File file = new File(app.getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2x2 JPEG written to the cache folder is enough image for the activity to decode
            // and show.
            Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick result carries the file's URI as data, the way an album returns a chosen image.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> photo.getDrawable() != null && photo.getDrawable() != empty);

        click(root, R.id.bt_add);
        assertEquals("请填写内容", toast());
        ((EditText) a.findViewById(R.id.et_des)).setText("司机私自改价");
        click(root, R.id.bt_add);
        assertEquals("请填写联系方式", toast());
        ((EditText) a.findViewById(R.id.et_link)).setText("13700000009");
        click(root, R.id.bt_add);
        assertTrue(dialog().isShowing());
        assertFalse(a.isFinishing());
        // The confirmation dialog stays for one second; advancing the clock past it dismisses the
        // dialog and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("信息提交成功，我们将会核实并联系您", toast());
        assertFalse(dialog().isShowing());
        assertTrue(a.isFinishing());
    }
}
