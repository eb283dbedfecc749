/*
 * Tests the duty detail screen, whose RecyclerView shows the duty's header at position 0 and one
 * row per child after it. open passes a duty bean parsed from server.duties, and row scrolls to a
 * position and advances the looper so its view holder exists. The tests cover folding the header,
 * chatting with a child's driver or opening the child, an empty screen without a duty, voiding
 * through a confirmation dialog, and the status labels, colours and box numbers of child rows.
 */
package com.evdavex.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.bean.DutyBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import io.rong.imkit.utils.RouteUtils;

public class DutyDetailActivityTest extends AppTest {

    private DutyDetailActivity open(JsonElement duty) {
        loggedIn();
        return launch(DutyDetailActivity.class, new Intent().putExtra("data", new Gson().fromJson(duty, DutyBean.Lists.class)));
    }

    private static View row(DutyDetailActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // A position that is not bound has no view holder, so the list scrolls to it first.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headerFoldsAndChildRowsChatOrOpenTheChild() {
        DutyDetailActivity screen = open(server.duties.get(0));
        View head = row(screen, 0);
        assertEquals("华东物流", text(head, R.id.tv_duty_costumer));
        assertEquals("2重箱", text(head, R.id.tv_duty_count));
        assertEquals("港区一号场站", text(head, R.id.tv_duty_start_station));
        // Extra fields start folded; tv_all toggles ll_hide and switches its own label between
        // 查看全部 and 收起内容.
        assertEquals(View.GONE, head.findViewById(R.id.ll_hide).getVisibility());
        click(head, R.id.tv_all);
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_hide).getVisibility());
        assertEquals("收起内容", text(head, R.id.tv_all));
        // The order number sits in the unfolded part.
        assertEquals("RW202405100001", text(head, R.id.tv_duty_order_num));
        click(head, R.id.tv_all);
        assertEquals(View.GONE, head.findViewById(R.id.ll_hide).getVisibility());
        assertEquals("查看全部", text(head, R.id.tv_all));

        // Row 1 is the first child, held by driver_11, so its chat button opens a conversation
        // with that driver.
        click(row(screen, 1), R.id.tv_msg);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteUtils.ACTION_CONVERSATION, chat.getAction());
        assertEquals("driver_11", chat.getStringExtra("targetId"));
        click(row(screen, 2), R.id.tv_msg);
        // Row 2's child has no driver who has accepted, so chatting is refused and no activity
        // starts.
        assertEquals("司机接单才能沟通！", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        row(screen, 2).performClick();
        Intent child = shadowOf(app).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), child.getComponent().getClassName());
        // The child screen gets the parent duty id along with the child bean, here child 102.
        assertEquals("1", child.getStringExtra("id"));
        assertEquals("102", ((DutyBean.Child_info) child.getSerializableExtra("data")).getChild_id());
    }

    @Test
    public void withoutADutyTheListStaysEmpty() {
        loggedIn();
        DutyDetailActivity screen = launch(DutyDetailActivity.class);
        // With no data extra not even the header row is shown.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_list)).getChildCount());
    }

    @Test
    public void voidingAsksFirstThenDropsTheDutyOrSaysWhyNot() {
        JsonElement duty = server.duties.get(0);
        DutyDetailActivity screen = open(duty);
        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        View ask = dialog().getWindow().getDecorView();
        assertEquals("确认作废该任务？", text(ask, R.id.tv_des));
        // tv_left cancels: the dialog closes and the duty stays on the server.
        click(ask, R.id.tv_left);
        assertFalse(dialog().isShowing());
        settle();
        assertTrue(server.duties.contains(duty));

        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        // tv_right confirms: the screen returns to the duty list with a toast, finishes, and the
        // duty is removed.
        click(dialog().getWindow().getDecorView(), R.id.tv_right);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DutyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("作废成功！", toast());
        assertTrue(screen.isFinishing());
        assertFalse(server.duties.contains(duty));

        // Voiding a duty that was already removed toasts 任务不存在！, keeps the screen open and starts
        // nothing.
        DutyDetailActivity stale = open(duty);
        shadowOf(stale).clickMenuItem(R.id.menu_delete);
        click(dialog().getWindow().getDecorView(), R.id.tv_right);
        waitFor(() -> "任务不存在！".equals(toast()));
        assertFalse(stale.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void childRowsShowEachStatusWithItsColourAndBoxes() {
        // duty 2 (children at 20 and 21) plus an open child of duty 1 and the finished two-box child of duty 3
        JsonObject duty = server.duties.get(1).getAsJsonObject().deepCopy();
        JsonArray kids = duty.getAsJsonArray("child_info");
        // asList is a view of kids, so inserting through it puts duty 1's open child first.
        kids.asList().add(0, server.duties.get(0).getAsJsonObject().getAsJsonArray("child_info").get(1));
        kids.add(server.duties.get(2).getAsJsonObject().getAsJsonArray("child_info").get(0));
        DutyDetailActivity screen = open(duty);
        // Row 0 is the header of the copied duty 2: an added fee of 50.0 and no deduction, shown
        // as --.
        assertEquals("50.0元", text(row(screen, 0), R.id.tv_duty_add_money));
        assertEquals("--", text(row(screen, 0), R.id.tv_duty_reduce_money));
        // Indexed by child row: a box number shows as -- until one is recorded, and only the
        // two-box child shows the second box line.
        String[] labels = {"待接单中", "待提箱号", "待提小票", "已完成"};
        int[] colours = {R.color.yellow, R.color.theme, R.color.theme, R.color.blue};
        String[] boxes = {"--", "--", "TGHU1234567", "CSNU2000001"};
        for (int i = 0; i < 4; i++) {
            View child = row(screen, i + 1);
            assertEquals(labels[i], text(child, R.id.tv_status));
            assertEquals(screen.getColor(colours[i]), ((ColorDrawable) child.findViewById(R.id.iv_top).getBackground()).getColor());
            assertEquals(boxes[i], text(child, R.id.tv_box_1));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, child.findViewById(R.id.ll_box2).getVisibility());
        }
        // The open child has no driver, so the name shows as --.
        assertEquals("--", text(row(screen, 1), R.id.tv_name));
        assertEquals("20GP*2", text(row(screen, 4), R.id.tv_box));
        assertEquals("CSNU2000002", text(row(screen, 4), R.id.tv_box_2));
    }
}
