/*
 * Tests RepairApplyActivity's list of pending repair requests loaded from the server. Approving or
 * rejecting a row through its dialog updates that server record's status and note and drops the
 * row from the list. The h1200dp qualifier gives the screen room to lay out both rows, so
 * getChildAt can reach them. The status values seen here are 10 before handling, 21 after approval
 * and 20 after rejection.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.ggd.view.ShowBigImageDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1200dp")
public class RepairApplyActivityTest extends AppTest {

    /**
     * Set by open and read by the tests and their waitFor conditions.
     */
    private RecyclerView list;

    private View open() {
        loggedIn();
        RepairApplyActivity screen = launch(RepairApplyActivity.class);
        list = screen.findViewById(R.id.rv_list);
        // Waits until both pending repairs have loaded, then returns the first row's view.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return list.getChildAt(0);
    }

    private JsonObject repair(int i) {
        return server.repairs.get(i).getAsJsonObject();
    }

    @Test
    public void approvingDropsTheRepairFromTheList() {
        View first = open();
        String shown = texts(list);
        assertTrue(shown, shown.contains("张伟 申请") && shown.contains("自有车") && shown.contains("刘洋 申请") && shown.contains("管理车"));
        // The dialog's default choice is approval, and its note is saved as
        // dispatch_maintenance_requirement.
        click(first, R.id.bt_apply);
        View d = dialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.et_des)).setText("周五前修好");
        click(d, R.id.tv_right);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("操作成功！", toast());
        assertEquals(21, repair(0).get("status").getAsInt());
        assertEquals("周五前修好", repair(0).get("dispatch_maintenance_requirement").getAsString());
        assertFalse(texts(list).contains("张伟"));
    }

    @Test
    public void rejectingNeedsAReasonAndTheNextDialogApprovesAgain() {
        open();
        click(list.getChildAt(1), R.id.bt_apply);
        Dialog dialog = dialog();
        View d = dialog.getWindow().getDecorView();
        // rb_2 selects rejection, which needs a reason; without one the dialog stays open and the
        // record keeps status 10.
        click(d, R.id.rb_2);
        click(d, R.id.tv_right);
        settle();
        assertEquals("输入拒绝原因！", toast());
        assertTrue(dialog.isShowing());
        assertEquals(10, repair(1).get("status").getAsInt());
        ((EditText) d.findViewById(R.id.et_des)).setText("配件缺货");
        click(d, R.id.tv_right);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(20, repair(1).get("status").getAsInt());
        assertEquals("配件缺货", repair(1).get("dispatch_refuse_reason").getAsString());
        assertTrue(texts(list).contains("张伟") && !texts(list).contains("刘洋"));

        // Once the rejected row is gone, the remaining row is child 0; approving it with no note
        // is accepted and empties the list.
        click(list.getChildAt(0), R.id.bt_apply);
        click(dialog().getWindow().getDecorView(), R.id.tv_right);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(21, repair(0).get("status").getAsInt());
    }

    @Test
    public void theRowChatsCallsAndShowsThePhoto() {
        View first = open();
        click(first, R.id.tv_msg);
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The chat intent targets the driver's conversation as driver_11, and the call icon dials
        // the driver's number.
        assertEquals("io.rong.intent.action.CONVERSATION", chat.getAction());
        assertEquals("driver_11", chat.getStringExtra("targetId"));
        click(first, R.id.iv_driver_call);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
        click(first, R.id.iv_1);
        Dialog big = dialog();
        assertTrue(big instanceof ShowBigImageDialog && big.isShowing());
        // The enlarged image loads asynchronously, so the test waits until the content view's
        // first child has a drawable.
        waitFor(() -> ((ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
    }
}
