/*
 * Drives TicketActivity, which is reached the way a user reaches it: the ticket list is opened, a
 * driver's group row is tapped, and the started intent is followed. The tests act on the live JSON
 * in server.tickets, where each group holds a photos array. After a tap they read a photo's
 * confirm_status or its error fields back from that JSON, so what the screen shows is checked
 * against what it sent. Passing, revoking, error reasons, stepping between groups, rotating,
 * saving, editing dates and the driver card are each covered by one test.
 */
package com.evdavex.activity;

import static com.evdavex.activity.TicketListActivityTest.page;
import static com.evdavex.activity.TicketListActivityTest.pickDates;
import static com.evdavex.activity.TicketListActivityTest.rows;
import static com.evdavex.activity.TicketListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.adapter.TicketImageAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@Config(qualifiers = "h1200dp")
public class TicketActivityTest extends AppTest {

    private TicketActivity screen;
    private View root;

    /**
     * The tab index picks the list page (0 pending, 1 passed), and the driver picks the group row
     * on it.
     */
    private void open(int tab, String driver) {
        loggedIn();
        TicketListActivity list = launch(TicketListActivity.class);
        RecyclerView groups = rows(page(list, tab));
        // This advances the main looper clock by 600 ms so that delayed work on the list runs
        // before its rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> texts(groups).contains(driver));
        tapRow(groups, driver);
        screen = (TicketActivity) follow();
        root = screen.findViewById(android.R.id.content);
        // tv_all shows the group's total, such as "/2". Once it is non-empty, the group's photos
        // have loaded.
        waitFor(() -> !text(root, R.id.tv_all).isEmpty());
    }

    /**
     * This searches every group's photos for the id and returns the live object, so changes the
     * test makes before open() are what the server answers with. An unknown id fails the test.
     */
    private JsonObject photo(String id) {
        for (JsonElement g : server.tickets) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("photos")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * In these tests, 1 means passed, -1 means pending and 0 means abnormal.
     */
    private int status(String id) {
        return photo(id).get("confirm_status").getAsInt();
    }

    /**
     * This is the resource the button's background was inflated from: gray_cricle while the photo
     * is passed, theme_cricle while it is pending.
     */
    private int okBackground() {
        return shadowOf(root.findViewById(R.id.bt_ok).getBackground()).getCreatedFromResId();
    }

    @Test
    public void passingOnThePendingTabWalksThroughTheGroupsToTheEnd() {
        // 张伟's pending group holds photos 201 and 202, so the pager has two pages. The wait is on
        // page 1 because the second image loads last.
        open(0, "张伟");
        ViewPager pager = root.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor(() -> ((TicketImageAdapter) pager.getAdapter()).getCurrentView(1).getDrawable() != null);
        // texts() joins view texts with "|", so "待确认|1|/2|" checks the status, position 1 and
        // total 2 side by side.
        assertTrue(texts(screen), texts(screen).contains("张伟(沪A10011)|") && texts(screen).contains("待确认|1|/2|"));
        // Passing photo 1 moves to position 2. Only 201 is written, and 202 stays at -1.
        click(root, R.id.bt_ok);
        waitFor(() -> text(root, R.id.tv_index).equals("2"));
        assertEquals(1, status("201"));
        assertEquals(-1, status("202"));
        // Passing the last photo of a group shows the group-done toast. The switch to the next
        // group (陈明, one photo) only happens after the clock is advanced 1000 ms.
        click(root, R.id.bt_ok);
        waitFor(() -> "本组已核对结束，马上进行下一组数据核对！".equals(toast()));
        assertEquals(1, status("202"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> text(root, R.id.tv_name).equals("陈明(沪B20014)") && text(root, R.id.tv_all).equals("/1"));
        click(root, R.id.bt_ok);
        waitFor(() -> "该列数据核对完，请返回！".equals(toast()));
        assertEquals(1, status("206"));
        // Passing again after the last group only repeats the end toast: the count grows by
        // exactly one and 206 stays passed.
        int shown = ShadowToast.shownToastCount();
        click(root, R.id.bt_ok);
        settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("该列数据核对完，请返回！", toast());
        assertEquals(1, status("206"));
        assertEquals("点击撤回核对", text(root, R.id.bt_ok));
    }

    @Test
    public void theButtonRevokesAPassedPhotoAndPassesItAgain() {
        // 李强's photo 204 is already passed. The button toggles it to pending and back, and its
        // label, status text and background follow each time.
        open(1, "李强");
        assertEquals(R.drawable.gray_cricle, okBackground());
        assertEquals("点击撤回核对", text(root, R.id.bt_ok));
        assertEquals("已核对：正常", text(root, R.id.tv_apply_status));
        click(root, R.id.bt_ok);
        waitFor(() -> "操作成功！".equals(toast()));
        assertEquals(-1, status("204"));
        assertEquals("通过核对", text(root, R.id.bt_ok));
        assertEquals("待确认", text(root, R.id.tv_apply_status));
        assertEquals(R.drawable.theme_cricle, okBackground());
        click(root, R.id.bt_ok);
        waitFor(() -> text(root, R.id.bt_ok).equals("点击撤回核对"));
        assertEquals(1, status("204"));
        assertEquals(R.drawable.gray_cricle, okBackground());
    }

    /**
     * This taps the reason's radio button inside the dialog and returns the dialog's view, so the
     * caller can confirm with tv_right.
     */
    private View errorDialog(int reason) {
        click(root, R.id.iv_error);
        View d = dialog().getWindow().getDecorView();
        click(d, reason);
        return d;
    }

    @Test
    public void abnormalKeepsTheChosenReasonAndOtherNeedsText() {
        open(1, "李强");
        // For rb_6, rb_5 and rb_1 the stored error_reason_type equals the button's number (6, 5,
        // 1), and choosing a reason sets confirm_status to 0.
        click(errorDialog(R.id.rb_6), R.id.tv_right);
        waitFor(() -> text(root, R.id.tv_error).equals("小票重复"));
        assertEquals(0, status("204"));
        assertEquals("小票重复", photo("204").get("error_reason").getAsString());
        assertEquals(6, photo("204").get("error_reason_type").getAsInt());
        assertEquals("已核对：异常", text(root, R.id.tv_apply_status));

        // rb_5 shows the et_des field. Confirming it while empty is refused with a toast, and the
        // earlier type 6 is kept.
        View other = errorDialog(R.id.rb_5);
        assertEquals(View.VISIBLE, other.findViewById(R.id.et_des).getVisibility());
        click(other, R.id.tv_right);
        waitFor(() -> "请选择或填写异常原因！".equals(toast()));
        assertEquals(6, photo("204").get("error_reason_type").getAsInt());

        // With text typed in, that text becomes both tv_error and the stored error_reason.
        other = errorDialog(R.id.rb_5);
        ((EditText) other.findViewById(R.id.et_des)).setText("箱号模糊");
        click(other, R.id.tv_right);
        waitFor(() -> text(root, R.id.tv_error).equals("箱号模糊"));
        assertEquals(5, photo("204").get("error_reason_type").getAsInt());
        assertEquals("箱号模糊", photo("204").get("error_reason").getAsString());

        click(errorDialog(R.id.rb_1), R.id.tv_right);
        waitFor(() -> text(root, R.id.tv_error).equals("司机未确认"));
        assertEquals(1, photo("204").get("error_reason_type").getAsInt());
    }

    @Test
    public void previousAndNextStopAtTheEndsOfTheList() {
        // bt_last and bt_next step by group, not by photo. From 张伟's first photo, bt_next lands on
        // 陈明's only photo ("/1"), and bt_last goes back to 张伟 ("/2").
        open(0, "张伟");
        click(root, R.id.bt_last);
        assertEquals("该列数据已到最开始，请返回！", toast());
        click(root, R.id.bt_next);
        waitFor(() -> text(root, R.id.tv_name).equals("陈明(沪B20014)") && text(root, R.id.tv_all).equals("/1"));
        click(root, R.id.bt_next);
        assertEquals("该列数据已到最后，请返回！", toast());
        click(root, R.id.bt_last);
        waitFor(() -> text(root, R.id.tv_name).equals("张伟(沪A10011)") && text(root, R.id.tv_all).equals("/2"));
    }

    @Test
    public void rotateSaveEditDatesAndDriverCardActOnTheShownGroup() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×20 PNG is used so that a 90° turn shows up as swapped width and height.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        server.uploads.put("wide.png", png.toByteArray());
        // Photo 203 is 张伟's passed photo shown at pager position 0.
        photo("203").addProperty("ticket_photo", server.url() + "/uploads/wide.png");
        open(1, "张伟");
        ViewPager pager = root.findViewById(R.id.view_pager);
        waitFor(() -> ((TicketImageAdapter) pager.getAdapter()).getCurrentView(0).getDrawable() instanceof BitmapDrawable);
        click(root, R.id.iv_rote);
        BitmapDrawable turned = (BitmapDrawable) ((TicketImageAdapter) pager.getAdapter()).getCurrentView(0).getDrawable();
        // One turn of iv_rote gives 20×40. A turn of iv_rote1 brings the width back to 40.
        assertEquals(20, turned.getBitmap().getWidth());
        assertEquals(40, turned.getBitmap().getHeight());
        click(root, R.id.iv_rote1);
        assertEquals(40, ((BitmapDrawable) ((TicketImageAdapter) pager.getAdapter()).getCurrentView(0).getDrawable()).getBitmap().getWidth());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DaTongDao");
        folder.getParentFile().mkdirs();
        // The save writes into Pictures/DaTongDao.
        assertTrue(folder.createNewFile()); // a file in the folder's place: the copy fails
        click(root, R.id.iv_save);
        waitFor(() -> "保存失败！".equals(toast()));
        assertTrue(folder.delete());
        click(root, R.id.iv_save);
        waitFor(() -> "保存成功！".equals(toast()));
        File[] saved = folder.listFiles();
        // The second save creates the folder and writes exactly one file, with the same byte count
        // as the served PNG.
        assertEquals(1, saved.length);
        assertEquals(png.size(), saved[0].length());
        // After a successful save, a media-scanner broadcast announces the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        click(root, R.id.tv_edit);
        // The row shows the new range as MM-dd, while the group's start_time and end_time are
        // written in full yyyy-MM-dd form.
        pickDates(dialog(), "2024-05-02", "2024-05-04");
        waitFor(() -> "修改成功！".equals(toast()));
        assertEquals("05-02至05-04", text(root, R.id.tv_ticket_time));
        assertEquals("2024-05-02", server.tickets.get(0).getAsJsonObject().get("start_time").getAsString());
        assertEquals("2024-05-04", server.tickets.get(0).getAsJsonObject().get("end_time").getAsString());

        // The driver card shows the name with the plate and the phone. tv_call dials that phone
        // through a tel: URI, and tv_msg starts a screen whose targetId is the driver's id.
        shadowOf(screen).clickMenuItem(R.id.menu_ticket);
        idle();
        View card = dialog().getWindow().getDecorView();
        assertTrue(texts(card), texts(card).contains("张伟(沪A10011)|") && texts(card).contains("13900000011|"));
        click(card, R.id.tv_call);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
        click(card, R.id.tv_msg);
        assertEquals("driver_11", shadowOf(app).getNextStartedActivity().getStringExtra("targetId"));
    }
}
