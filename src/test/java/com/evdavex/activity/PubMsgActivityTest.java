/*
 * Tests PubMsgActivity, which lists notices from the server and publishes a new one to chosen
 * drivers or to all. The receiver dialog filters its five drivers by a key and keeps choices
 * across filter changes. Confirming writes a summary into tv_chose_driver. Publishing posts
 * content, announce_type and announce_driver, after which the list reloads with the new notice
 * first.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PubMsgActivityTest extends AppTest {

    /**
     * Logs in, launches and settles so the notice list has loaded before any check.
     */
    private PubMsgActivity open() {
        loggedIn();
        PubMsgActivity screen = launch(PubMsgActivity.class);
        settle();
        return screen;
    }

    private String row(PubMsgActivity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recy_list);
        // Returns the texts of row i's item view, for tests to search for a notice's content.
        return texts(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Taps the receiver row i as the dialog's list shows it now. */
    private void tapDriver(ListView list, int i) {
        // Rows are rebuilt from the adapter on each call, so index i refers to the list as
        // currently filtered.
        list.getAdapter().getView(i, null, list).findViewById(R.id.ll_driver).performClick();
        idle();
    }

    @Test
    public void noticeToSomeDriversIsStoredAndListedFirst() {
        PubMsgActivity screen = open();
        RecyclerView notices = screen.findViewById(R.id.recy_list);
        assertEquals(2, notices.getAdapter().getItemCount());
        assertTrue(row(screen, 0).contains("今日港区限行"));
        click(screen.findViewById(android.R.id.content), R.id.ll_chose_driver);
        View box = dialog().getWindow().getDecorView();
        ListView drivers = box.findViewById(R.id.list);
        assertEquals(5, drivers.getAdapter().getCount());
        ((EditText) box.findViewById(R.id.et_key)).setText("沪B");
        assertEquals(2, drivers.getAdapter().getCount());
        assertEquals(View.GONE, box.findViewById(R.id.cb_all).getVisibility());
        // Row 0 under the filter and row 0 of the full list are different drivers, posted below as
        // ids 11 and 13.
        tapDriver(drivers, 0);
        ((EditText) box.findViewById(R.id.et_key)).setText("");
        assertEquals(5, drivers.getAdapter().getCount());
        tapDriver(drivers, 0);
        click(box, R.id.bt_ok);
        assertFalse(dialog().isShowing());
        // The summary names the first chosen driver and the count of two.
        assertEquals("张伟等2司机", text(screen.findViewById(android.R.id.content), R.id.tv_chose_driver));
        ((EditText) screen.findViewById(R.id.et_msg)).setText("明早七点到港区集合");
        click(screen.findViewById(android.R.id.content), R.id.bt_pub);
        waitFor(() -> server.notices.size() == 3 && notices.getAdapter().getItemCount() == 3);
        JsonObject n = server.notices.get(0).getAsJsonObject();
        assertEquals("明早七点到港区集合", n.get("content").getAsString());
        // announce_type 2 marks a notice to selected drivers; the all-drivers test posts 1 with an
        // empty driver list.
        assertEquals("2", n.get("announce_type").getAsString());
        assertEquals("11,13", n.get("announce_driver").getAsString());
        assertTrue(row(screen, 0).contains("明早七点到港区集合"));
        // The message box is cleared after a successful post.
        assertEquals("", text(screen.findViewById(android.R.id.content), R.id.et_msg));
    }

    @Test
    public void searchFindsDriversThatArriveAfterTheDialogOpened() {
        loggedIn();
        PubMsgActivity screen;
        synchronized (server) { // the stand-in answers no request until the dialog is open
            screen = launch(PubMsgActivity.class);
            click(screen.findViewById(android.R.id.content), R.id.ll_chose_driver);
        }
        // settle then lets the held requests finish, so the driver list fills only after the
        // dialog already exists.
        settle();
        View box = dialog().getWindow().getDecorView();
        ListView drivers = box.findViewById(R.id.list);
        ((EditText) box.findViewById(R.id.et_key)).setText("沪B");
        assertEquals(2, drivers.getAdapter().getCount());
        ((EditText) box.findViewById(R.id.et_key)).setText("");
        assertEquals(5, drivers.getAdapter().getCount());
    }

    @Test
    public void checksThenNoticeToAll() {
        // An empty notice array makes the first load show the no-records toast.
        server.notices = new JsonArray();
        PubMsgActivity screen = open();
        assertEquals("暂无公告记录", toast());
        View root = screen.findViewById(android.R.id.content);
        click(root, R.id.bt_pub);
        assertEquals("请填写发布内容！", toast());
        ((EditText) screen.findViewById(R.id.et_msg)).setText("全体注意");
        click(root, R.id.bt_pub);
        // The screen and the dialog use two slightly different no-receiver messages, and each
        // assertion matches its own exactly.
        assertEquals("请选择接受人！", toast());
        click(root, R.id.ll_chose_driver);
        View box = dialog().getWindow().getDecorView();
        click(box, R.id.bt_ok);
        assertEquals("请选择接收人！", toast());
        CheckBox all = box.findViewById(R.id.cb_all);
        // Pressing before clicking mimics a touch on the select-all box, after which all five rows
        // must be checked.
        all.setPressed(true);
        all.performClick();
        idle();
        ListView drivers = box.findViewById(R.id.list);
        for (int i = 0; i < 5; i++) assertTrue(((CheckBox) drivers.getAdapter().getView(i, null, drivers).findViewById(R.id.cb_check)).isChecked());
        click(box, R.id.bt_ok);
        assertEquals("全部司机", text(root, R.id.tv_chose_driver));
        click(root, R.id.bt_pub);
        waitFor(() -> server.notices.size() == 1 && ((RecyclerView) screen.findViewById(R.id.recy_list)).getAdapter().getItemCount() == 1);
        assertEquals("1", server.notices.get(0).getAsJsonObject().get("announce_type").getAsString());
        assertEquals("", server.notices.get(0).getAsJsonObject().get("announce_driver").getAsString());
        assertTrue(row(screen, 0).contains("全体注意"));
    }
}
