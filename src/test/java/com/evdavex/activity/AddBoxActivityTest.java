/*
 * Robolectric test that goes from PubActivity to AddBoxActivity and checks its validation toasts
 * in order: box type, count, positive count, driver, then the assigned total. Along the way it
 * filters box types and drivers by typed keys, picks and removes drivers, changes one driver's box
 * count, and checks the box info returned when the screen finishes.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.bean.BoxInfoBean;

import org.junit.Test;

import java.time.Duration;

public class AddBoxActivityTest extends AppTest {

    /**
     * Builds a fresh row without a recycled view, so reads and clicks act on the adapter's current
     * data.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Clicks the set button and requires the given text to be the latest toast.
     */
    private void set(AddBoxActivity add, String toast) {
        click(add.findViewById(android.R.id.content), R.id.bt_set);
        assertEquals(toast, toast());
    }

    @Test
    public void checksInOrderThenAssignedBoxGoesBack() {
        loggedIn();
        PubActivity pub = launch(PubActivity.class);
        // Waits for the screen's first requests to finish before moving on.
        settle();
        click(pub.findViewById(android.R.id.content), R.id.ll_add_box);
        AddBoxActivity add = (AddBoxActivity) follow();
        View root = add.findViewById(android.R.id.content);
        set(add, "请选择箱型！");
        click(root, R.id.ll_box_type);
        View box = dialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.et_key)).setText("40");
        idle();
        RecyclerView types = box.findViewById(R.id.list);
        // Typing 40 as the key leaves two box types, and the second one is 40HQ.
        assertEquals(2, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("40HQ", text(root, R.id.tv_box_type));
        set(add, "请填写数量！");
        ((EditText) add.findViewById(R.id.et_count)).setText("0");
        set(add, "请填写大于0的数量！");
        ((EditText) add.findViewById(R.id.et_count)).setText("2");
        click(root, R.id.rb_box_1);
        // Advances the main looper clock by 500 ms so that delayed work posted by the radio click
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView drivers = add.findViewById(R.id.list_driver), checked = add.findViewById(R.id.list_driver_checked);
        // Polls until the driver list holds all five drivers.
        waitFor(() -> drivers.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_assign).getVisibility());
        set(add, "请选择司机！");
        ((EditText) add.findViewById(R.id.et_name)).setText("沪A");
        // The typed key narrows the five drivers down to two.
        assertEquals(2, drivers.getAdapter().getCount());
        row(drivers, 0).findViewById(R.id.ll_driver).performClick();
        row(drivers, 1).findViewById(R.id.ll_driver).performClick();
        assertEquals(2, checked.getAdapter().getCount());
        // drop 张伟 from the chosen rows: his row in the driver list is unticked again
        row(checked, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, checked.getAdapter().getCount());
        assertFalse(((CheckBox) row(drivers, 0).findViewById(R.id.cb_check)).isChecked());
        // The remaining driver starts at 1 box, since the final check expects 2 after two adds and
        // one reduce; 3 is more than the count of 2, which gives the toast below.
        row(checked, 0).findViewById(R.id.iv_add).performClick();
        row(checked, 0).findViewById(R.id.iv_add).performClick();
        set(add, "指派数量大于总数，请重新调整！");
        row(checked, 0).findViewById(R.id.iv_reduce).performClick();
        click(root, R.id.bt_set);
        // A valid set finishes the screen with result code 1 and the box info stored under the
        // data extra.
        assertTrue(add.isFinishing());
        assertEquals(1, shadowOf(add).getResultCode());
        BoxInfoBean back = (BoxInfoBean) shadowOf(add).getResultIntent().getSerializableExtra("data");
        assertEquals("40HQ|3|2|true", back.getBox_type() + "|" + back.getBox_type_id() + "|" + back.getBox_counts() + "|" + back.isAssign());
        assertEquals(1, back.getDrivers().size());
        assertEquals("李强", back.getDrivers().get(0).getDriver_name());
        assertEquals(2, back.getDrivers().get(0).getBox());
    }
}
