/*
 * Covers redispatching a child order of duty 1. redispatch builds the child detail screen from the
 * stored child_info, checks the texts it shows, taps bt_set and follows into AddBoxActivity in
 * redispatch mode, where the box type is fixed and the count field disabled. driver reads rows
 * from the full driver list or from the picked-driver list, and submit saves and expects a return
 * to DutyActivity. Each test then reads the stored children back to see how boxes were split among
 * drivers.
 */
package com.evdavex.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.bean.DutyBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

public class ChildDetailActivityTest extends AppTest {

    private JsonArray children() {
        // Reads the stored children of the first duty on every call, so calls after submit see the
        // server's changes.
        return server.duties.get(0).getAsJsonObject().getAsJsonArray("child_info");
    }

    /** Opens the child of duty 1 at the index, taps 重新派单 and opens the edit screen. */
    private AddBoxActivity redispatch(int child, String... shown) {
        loggedIn();
        ChildDetailActivity screen = launch(ChildDetailActivity.class, new Intent()
                .putExtra("data", new Gson().fromJson(children().get(child), DutyBean.Child_info.class)).putExtra("id", "1"));
        for (String s : shown) {
            // Using s as the message names the missing text when the assert fails.
            assertTrue(s, texts(screen).contains(s));
        }
        click(screen.findViewById(android.R.id.content), R.id.bt_set);
        AddBoxActivity edit = (AddBoxActivity) follow();
        assertEquals("重新派单", edit.getTitle());
        assertEquals("20GP", text(edit.findViewById(android.R.id.content), R.id.tv_box_type));
        assertFalse(edit.findViewById(R.id.et_count).isEnabled());
        return edit;
    }

    private View driver(AddBoxActivity edit, int list, int position) {
        ListView rows = edit.findViewById(list);
        if (list == R.id.list_driver) {
            // The full driver list needs the main looper advanced 600 ms and a wait for one row
            // per entry of server.drivers before its rows are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            waitFor(() -> rows.getAdapter().getCount() == server.drivers.size());
        }
        // getChildAt returns only laid-out rows, so the looper is advanced another 50 ms first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return rows.getChildAt(position);
    }

    private void submit(AddBoxActivity edit) {
        click(edit.findViewById(android.R.id.content), R.id.bt_set);
        // Saving completes later, so the test waits for the next started activity before consuming
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DutyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("修改成功！", toast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void childShowsItsDriverAndIsRedispatchedToAnother() {
        AddBoxActivity edit = redispatch(0, "20GP*1", "待接单中", "张伟", "沪A10011", "13900000011");
        // The count field shows this child's single box and cannot be edited.
        assertEquals("1", text(edit.findViewById(android.R.id.content), R.id.et_count));
        assertEquals("张伟", text(driver(edit, R.id.list_driver_checked, 0), R.id.tv_name));
        driver(edit, R.id.list_driver, 0).performClick();
        // Tapping driver 0 unpicks the current driver 张伟 and tapping driver 1 picks 李强, leaving
        // exactly one picked driver.
        driver(edit, R.id.list_driver, 1).performClick();
        assertEquals("李强", text(driver(edit, R.id.list_driver_checked, 0), R.id.tv_name));
        assertEquals(1, ((ListView) edit.findViewById(R.id.list_driver_checked)).getAdapter().getCount());
        submit(edit);
        JsonObject child = children().get(0).getAsJsonObject();
        // A redispatch to one driver rewrites child 101 in place: same id, new driver, and still
        // two children.
        assertEquals("101", child.get("child_id").getAsString());
        assertEquals("12", child.get("driver_id").getAsString());
        assertEquals("李强", child.get("driver_name").getAsString());
        assertEquals(2, children().size());
    }

    @Test
    public void redispatchChecksDriversAndBoxesAndLeavesTheRestToGrab() {
        // Giving child 102 five boxes leaves a remainder after the split below.
        children().get(1).getAsJsonObject().addProperty("child_container_num", 5);
        AddBoxActivity edit = redispatch(1, "20GP*5", "--");
        assertEquals(View.GONE, edit.findViewById(R.id.ll_assign).getVisibility());
        edit.findViewById(R.id.rb_box_1).performClick();
        View row = driver(edit, R.id.list_driver, 1);
        click(edit.findViewById(android.R.id.content), R.id.bt_set);
        // Submitting before any driver is picked is refused.
        assertEquals("请选择司机！", toast());
        row.performClick();
        driver(edit, R.id.list_driver, 2).performClick();
        driver(edit, R.id.list_driver, 3).performClick();
        View picked = driver(edit, R.id.list_driver_checked, 0);
        // 李强's count starts at 1, so three taps make 4; with 1 each for the other two drivers the
        // total of 6 exceeds the 5 boxes and is refused.
        for (int i = 0; i < 3; i++) picked.findViewById(R.id.iv_add).performClick();
        click(edit.findViewById(android.R.id.content), R.id.bt_set);
        assertEquals("指派数量大于总数，请重新调整！", toast());
        picked = driver(edit, R.id.list_driver_checked, 0);
        picked.findViewById(R.id.iv_reduce).performClick();
        picked.findViewById(R.id.iv_reduce).performClick();
        // Two decrements bring it to 2, so 2 + 1 + 1 = 4 of the 5 boxes are assigned and one is
        // left over.
        assertEquals("2", text(driver(edit, R.id.list_driver_checked, 0), R.id.tv_count));
        submit(edit);
        // 102 goes to 李强 with two boxes, 刘洋 and 陈明 get one each, and the last box becomes a new
        // child open to grab
        assertEquals(5, children().size());
        // The empty driver id marks the leftover child that has no driver.
        String[] drivers = {"12", "13", "14", ""};
        int[] boxes = {2, 1, 1, 1};
        for (int i = 0; i < 4; i++) {
            JsonObject child = children().get(i + 1).getAsJsonObject();
            assertEquals(drivers[i], child.get("driver_id").getAsString());
            assertEquals(boxes[i], child.get("child_container_num").getAsInt());
        }
        assertEquals("102", children().get(1).getAsJsonObject().get("child_id").getAsString());
        assertEquals("抢单", children().get(4).getAsJsonObject().get("task_type").getAsString());
    }
}
