/*
 * Tests publishing a container duty from PubActivity. Helpers pick the customer, duty type and
 * stations from searchable dialogs, set times through the date and time pickers, and add box rows
 * either by driving AddBoxActivity or by feeding its result directly. Posting sends the form to
 * the server, whose duties array gains the new entry at index 0. children flattens that entry's
 * child_info into one string so the split between assigned drivers and open grabs can be compared.
 * Each missing field blocks posting with its own toast before the next field is checked.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.bean.BoxInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

public class PubActivityTest extends AppTest {

    /**
     * settle waits for the screen's startup loads, so the pick dialogs have entries to search.
     */
    private PubActivity open() {
        PubActivity pub = launch(PubActivity.class);
        settle();
        return pub;
    }

    /** Opens a searchable list by its row, types the key and picks the first match; answers the matches. */
    private int pick(Activity screen, int row, String key) {
        click(screen.findViewById(android.R.id.content), row);
        View box = dialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.et_key)).setText(key);
        idle();
        RecyclerView list = box.findViewById(R.id.list);
        // The count is read after idle, so it reflects the list filtered by key, not the full one.
        int n = list.getAdapter().getItemCount();
        // Row 0 is picked, so each key must leave the wanted entry first in the filtered list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return n;
    }

    private void time(PubActivity pub, int row, int year, int month, int day, int hour, int minute) {
        click(pub.findViewById(android.R.id.content), row);
        View box = dialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so month is shifted; 2029-01-15 becomes
        // updateDate(2029, 0, 15).
        find(box, DatePicker.class, null).updateDate(year, month - 1, day);
        find(box, TimePicker.class, null).setHour(hour);
        find(box, TimePicker.class, null).setMinute(minute);
        // The confirm button is located by its label text within the dialog's view tree.
        find(box, Button.class, "确定").performClick();
        idle();
    }

    /**
     * Depth-first search returning the first view of the given type; a non-null text also requires
     * the label to match and needs type to be Button or a subclass, because the match casts to
     * Button.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T hit = find(((ViewGroup) v).getChildAt(i), type, text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Drives AddBoxActivity as PubActivity opens it and hands its result back; drivers are rows of its driver list. */
    private void addBox(PubActivity pub, String type, String count, int... drivers) {
        click(pub.findViewById(android.R.id.content), R.id.ll_add_box);
        // The pending start must use request code 0; its intent is replayed to launch
        // AddBoxActivity under the test's control.
        ShadowActivity.IntentForResult asked = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        AddBoxActivity add = launch(AddBoxActivity.class, asked.intent);
        pick(add, R.id.ll_box_type, type);
        ((EditText) add.findViewById(R.id.et_count)).setText(count);
        if (drivers.length > 0) {
            click(add.findViewById(android.R.id.content), R.id.rb_box_1);
            // Choosing the assign option loads the drivers; 500 ms of looper time passes any delay
            // before waiting for all five rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ListView list = add.findViewById(R.id.list_driver);
            waitFor(() -> list.getAdapter().getCount() == 5);
            // Each driver row is built from the adapter and clicked, which moves that driver into
            // the checked list.
            for (int i : drivers) list.getAdapter().getView(i, null, list).findViewById(R.id.ll_driver).performClick();
        }
        ListView checked = add.findViewById(R.id.list_driver_checked);
        if (drivers.length > 0) {
            // Only the first checked driver is adjusted; iv_add and cb_worry produce the two-box
            // urgent child that children shows later.
            View first = checked.getAdapter().getView(0, null, checked);
            first.findViewById(R.id.iv_add).performClick();
            first.findViewById(R.id.cb_worry).performClick();
        }
        click(add.findViewById(android.R.id.content), R.id.bt_set);
        assertTrue(add.isFinishing());
        // Hands the finished AddBoxActivity's result code and intent back to PubActivity under the
        // original request, as the framework would.
        shadowOf(pub).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
    }

    /**
     * Each child becomes type, x, count, task type, driver id, 急 if is_urgent is 1, then ';'; for
     * example 40HQ, 2 boxes, driver 11, urgent gives "40HQx2指派11急;".
     */
    private static String children(JsonObject duty) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : duty.getAsJsonArray("child_info")) {
            JsonObject c = e.getAsJsonObject();
            out.append(c.get("container_type").getAsString()).append('x').append(c.get("child_container_num").getAsInt())
                    .append(c.get("task_type").getAsString()).append(c.get("driver_id").getAsString())
                    .append(c.get("is_urgent").getAsInt() == 1 ? "急" : "").append(';');
        }
        return out.toString();
    }

    @Test
    public void publishDutyWithDriversAndGrabBoxesOpensDutyList() {
        loggedIn();
        PubActivity pub = open();
        View root = pub.findViewById(android.R.id.content);
        assertEquals(1, pick(pub, R.id.ll_costumer, "远洋"));
        pick(pub, R.id.ll_duty_type, "出口");
        pick(pub, R.id.ll_start_station, "东城");
        pick(pub, R.id.ll_end_station, "西郊");
        time(pub, R.id.ll_start_time, 2029, 1, 15, 8, 0);
        time(pub, R.id.ll_end_time, 2029, 1, 15, 18, 30);
        assertEquals("2029-01-15 08:00", text(root, R.id.tv_start_time));
        // 40HQ x4: 张伟 (row 0) two boxes, urgent, 陈明 (row 3) one, one left to grab; 20GP x2 all to grab
        addBox(pub, "40HQ", "4", 0, 3);
        addBox(pub, "20GP", "2");
        // The 40HQ row shows 4 boxes, 3 assigned and 1 to grab; the 20GP row is all grab.
        assertTrue(texts(pub).contains("40HQ*4;3个指派；1抢单|"));
        assertTrue(texts(pub).contains("20GP*2;全部抢单|"));
        // With rb_type2 chosen, the posted empty_weight is 1; the other test leaves it unclicked
        // and posts 0.
        click(root, R.id.rb_type2);
        ((EditText) pub.findViewById(R.id.et_add_money)).setText("50");
        click(root, R.id.bt_post);
        waitFor(pub::isFinishing);
        assertEquals(DutyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("发布成功！", toast());
        assertTrue(pub.isFinishing());
        // The server starts with three duties, so one post brings the count to 4.
        assertEquals(4, server.duties.size());
        JsonObject duty = server.duties.get(0).getAsJsonObject();
        assertEquals("远洋货运|出口还箱|东城堆场|西郊物流园|2029-01-15 08:00|2029-01-15 18:30", duty.get("customer_name").getAsString() + "|"
                + duty.get("operational_nature").getAsString() + "|" + duty.get("start_station_name").getAsString() + "|"
                + duty.get("end_station_name").getAsString() + "|" + duty.get("start_time").getAsString() + "|" + duty.get("end_time").getAsString());
        assertEquals(1, duty.get("empty_weight").getAsInt());
        assertEquals(50, duty.get("plus_and_minus_price").getAsInt());
        // container_num adds up both rows, 4 + 2 = 6.
        assertEquals(6, duty.get("container_num").getAsInt());
        // The 40HQ row splits into one child per assigned driver plus one for the grab box, and
        // each 20GP grab box becomes its own child of 1.
        assertEquals("40HQx2指派11急;40HQx1指派14;40HQx1抢单;20GPx1抢单;20GPx1抢单;", children(duty));

        // Reopening the form checks that the customer dialog lists the three customers in this
        // order.
        PubActivity again = open();
        click(again.findViewById(android.R.id.content), R.id.ll_costumer);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("|远洋货运|华东物流|新海贸易|"));
    }

    @Test
    public void formChecksInOrderThenNoPriceDialogThenMinusPrice() {
        loggedIn();
        PubActivity pub = open();
        View root = pub.findViewById(android.R.id.content);
        // Each post below fills one more field and expects the next check's toast, giving the
        // order customer, duty type, start station, end station, time order, boxes, price.
        click(root, R.id.bt_post);
        assertEquals("请选择付费客户！", toast());
        pick(pub, R.id.ll_costumer, "新海");
        click(root, R.id.bt_post);
        assertEquals("请选择作业类型！", toast());
        pick(pub, R.id.ll_duty_type, "进口");
        click(root, R.id.bt_post);
        assertEquals("请选择起始场站！", toast());
        pick(pub, R.id.ll_start_station, "港区");
        click(root, R.id.bt_post);
        assertEquals("请选择目的场站！", toast());
        pick(pub, R.id.ll_end_station, "东城");
        // An end time in 2020 triggers the time-order check; moving it to 2029 passes.
        time(pub, R.id.ll_end_time, 2020, 6, 1, 10, 0);
        click(root, R.id.bt_post);
        assertEquals("结束时间不能在开始时间之前！", toast());
        time(pub, R.id.ll_end_time, 2029, 12, 31, 10, 0);
        click(root, R.id.bt_post);
        assertEquals("请添加箱柜信息！", toast());
        feedBox(pub);
        ListView boxes = pub.findViewById(R.id.list_driver);
        // Deleting the only row empties the box list, so the box check fires again.
        boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.iv_delete).performClick();
        click(root, R.id.bt_post);
        assertEquals("请添加箱柜信息！", toast());
        feedBox(pub);
        ((EditText) pub.findViewById(R.id.et_add_money)).setText("10");
        ((EditText) pub.findViewById(R.id.et_reduce_money)).setText("30");
        click(root, R.id.bt_post);
        // Filling both the add and the reduce price is rejected; clearing the add price leaves
        // reduce 30, which is posted as -30.
        assertEquals("加减价只能填写一个！", toast());
        ((EditText) pub.findViewById(R.id.et_add_money)).setText("");
        click(root, R.id.bt_post);
        // For this customer, posting stops at a no-unit-price dialog and sends nothing, so the
        // server count stays at 3.
        waitFor(() -> dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("未设置发车单价"));
        assertEquals(3, server.duties.size());
        // Tapping the dialog's background closes it.
        click(dialog().getWindow().getDecorView(), R.id.fl_bg);
        pick(pub, R.id.ll_costumer, "华东");
        // Three seconds of looper time pass pending work before posting again with a different
        // customer, and that post is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(root, R.id.bt_post);
        waitFor(() -> server.duties.size() == 4);
        JsonObject duty = server.duties.get(0).getAsJsonObject();
        assertEquals("华东物流", duty.get("customer_name").getAsString());
        assertEquals(-30, duty.get("plus_and_minus_price").getAsInt());
        assertEquals(0, duty.get("empty_weight").getAsInt());
        assertEquals("20GPx1抢单;", children(duty));
    }

    /** Hands PubActivity an all-grab 20GP x1 row as AddBoxActivity's result. */
    private void feedBox(PubActivity pub) {
        click(pub.findViewById(android.R.id.content), R.id.ll_add_box);
        BoxInfoBean box = new BoxInfoBean();
        box.setBox_type("20GP");
        box.setBox_type_id("1");
        box.setBox_counts(1);
        box.setDrivers(new ArrayList<>());
        // Result code 1 with the bean under "data" is the result shape PubActivity reads.
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("data", box));
        idle();
    }
}
