/*
 * Hosts a fresh MineFragment in HomeActivity and walks the avatar flow: a camera or album intent,
 * its result, a crop intent and the crop's result, followed by an upload to the harness server. It
 * then checks that the stored file is smaller than the crop and that the profile's avatar points
 * to it. A second test checks that logging out needs the confirm side of the dialog.
 */
package com.evdavex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.activity.HomeActivity;
import com.evdavex.activity.LoginActivity;
import com.evdavex.utils.UserUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class MineFragmentTest extends AppTest {

    private MineFragment mine;

    private FragmentActivity host() {
        loggedIn();
        FragmentActivity host = launch(HomeActivity.class);
        mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so mine.getView() is usable as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        idle();
        return host;
    }

    /** Taps the avatar and that item of the photo dialog; returns the intent started for a result. */
    private Intent choose(FragmentActivity host, int item) {
        click(mine.getView(), R.id.iv_head);
        click(dialog().getWindow().getDecorView(), item);
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** Answers the request as the started screen would; returns the intent started next (the crop). */
    private Intent answer(FragmentActivity host, Intent request, Intent data) {
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, data);
        idle();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /** A noisy JPEG of several hundred KB, so that Luban really compresses it. */
    private static File jpeg(File file) throws IOException {
        // The fixed seed 7 gives the same noise on every run. OR-ing in 0xff000000 makes each
        // pixel opaque.
        int[] pixels = new int[700 * 700];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 700, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Writes the crop's output file and answers the crop as done. */
    private File cropTo(FragmentActivity host, Intent crop) throws IOException {
        // The JPEG is written at the path named by the crop intent's output URI, which is where
        // the fragment reads the cropped image from.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = jpeg(new File(out.getPath()));
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        return file;
    }

    @Test
    public void avatarIsCroppedCompressedUploadedAndSet() throws IOException {
        FragmentActivity host = host();
        View root = mine.getView();
        assertEquals("王调度", text(root, R.id.tv_name));
        assertEquals("调度部", text(root, R.id.tv_group_name));
        assertEquals("13800000001", text(root, R.id.tv_phone));

        Intent camera = choose(host, R.id.chosephoto_carmer);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent crop = answer(host, camera, null);
        // The crop starts from the camera's output file. Cancelling it afterwards leads to no
        // upload, which is why only one upload is counted later.
        assertEquals(shot.getLastPathSegment(), crop.getData().getLastPathSegment());
        shadowOf(host).receiveResult(crop, Activity.RESULT_CANCELED, null);

        Intent album = choose(host, R.id.chosephoto_album);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = jpeg(new File(app.getCacheDir(), "album.jpg"));
        crop = answer(host, album, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), crop.getData());
        File cropped = cropTo(host, crop);
        waitFor(() -> "修改成功！".equals(toast()));
        assertEquals(1, server.uploads.size());
        String name = server.uploads.keySet().iterator().next();
        // A stored file smaller than the crop output shows that compression ran before the upload.
        assertTrue(server.uploads.get(name).length < cropped.length());
        assertEquals(server.url() + "/uploads/" + name, server.profile.get("avatar").getAsString());

        // With the server's tokens cleared, the next upload is refused: the fragment shows 图片异常
        // and no second file is stored.
        server.tokens.clear();
        cropTo(host, answer(host, choose(host, R.id.chosephoto_album), new Intent().setData(Uri.fromFile(photo))));
        waitFor(() -> "图片异常，请稍后再试！".equals(toast()));
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void logoutOnlyAfterConfirming() {
        FragmentActivity host = host();
        click(mine.getView(), R.id.tv_off);
        View remind = dialog().getWindow().getDecorView();
        assertEquals("确定要退出登录？", text(remind, R.id.tv_des));
        // tv_left cancels the dialog, leaving the user logged in and the host open. tv_right logs
        // out, starts LoginActivity and finishes the host.
        click(remind, R.id.tv_left);
        assertTrue(UserUtils.isLogin());
        assertFalse(host.isFinishing());

        click(mine.getView(), R.id.tv_off);
        click(dialog().getWindow().getDecorView(), R.id.tv_right);
        assertFalse(UserUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
