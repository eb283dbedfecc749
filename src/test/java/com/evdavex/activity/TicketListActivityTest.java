/*
 * Exercises TicketListActivity's three tabs (pending, passed, abnormal), each a fragment holding
 * an rv_list and found by its "tab" argument. The tests cover each tab's contents, the abnormal
 * tab's driver, car, date and error-type filters, and paging. The static helpers page, rows,
 * tapRow and pickDates are also used by TicketActivityTest.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@Config(qualifiers = "h1200dp")
public class TicketListActivityTest extends AppTest {

    /**
     * This waits for the first tab's rows, advances the clock 600 ms so delayed work runs, then
     * checks again that rows are still there before returning.
     */
    private TicketListActivity open() {
        loggedIn();
        TicketListActivity screen = launch(TicketListActivity.class);
        RecyclerView first = rows(page(screen, 0));
        waitFor(() -> first.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> first.getAdapter().getItemCount() > 0);
        return screen;
    }

    /**
     * Fragments are matched by their "tab" argument, not by their order in the fragment manager. A
     * missing tab fails the test.
     */
    static View page(TicketListActivity screen, int tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("tab") == tab) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }

    static RecyclerView rows(View page) {
        return page.findViewById(R.id.rv_list);
    }

    /** Taps the row of a list (screen or dialog) that shows the text. */
    static void tapRow(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so a row that has not been laid
        // out is not found. Idling after the click runs the work the click posts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Sets the two dates of the open CustomDateToPicker ("yyyy-MM-dd") and confirms. */
    static void pickDates(Dialog picker, String from, String to) {
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        List<View> found = new java.util.ArrayList<>();
        collect(root, found);
        // Joining "2024-05-02" and "2024-05-04" and splitting on "-" gives six parts: 2024, 05,
        // 02, 2024, 05, 04. The month has 1 subtracted because DatePicker months count from 0.
        String[] d = (from + "-" + to).split("-");
        ((DatePicker) found.get(0)).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        ((DatePicker) found.get(1)).updateDate(Integer.parseInt(d[3]), Integer.parseInt(d[4]) - 1, Integer.parseInt(d[5]));
        // The third view found is the 确定 button, since collect visits views depth-first and this
        // dialog has the button after both pickers.
        found.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<View> found) {
        // && binds tighter than ||, so a view is kept if it is a DatePicker or a TextView reading
        // 确定. A kept view's children are not searched.
        if (v instanceof DatePicker || v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    @Test
    public void eachTabShowsTheGroupsOfItsStatus() {
        TicketListActivity screen = open();
        String pending = texts(rows(page(screen, 0)));
        assertTrue(pending, pending.contains("张伟(沪A10011)") && pending.contains("陈明(沪B20014)") && !pending.contains("李强"));
        assertTrue(pending, pending.contains("05-01至05-05|小票张数|2|"));
        String passed = texts(rows(page(screen, 1)));
        assertTrue(passed, passed.contains("张伟") && passed.contains("李强(沪A10012)") && passed.contains("2024-05-08 09:00:00审核") && !passed.contains("陈明"));
        String abnormal = texts(page(screen, 2));
        assertTrue(abnormal, abnormal.contains("全部异常类型") && abnormal.contains("李强") && abnormal.contains("陈明") && !abnormal.contains("张伟"));
        assertFalse(texts(page(screen, 0)).contains("全部异常类型"));
    }

    @Test
    public void filtersNarrowTheListAndTheRowOpensItsTickets() {
        server.tickets.get(2).getAsJsonObject().addProperty("start_time", ""); // 陈明's group has no dates
        TicketListActivity screen = open();
        View tab = page(screen, 2);
        RecyclerView list = rows(tab);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle(); // the car and driver choices load beside the list

        click(tab, R.id.tv_driver);
        RecyclerView choices = dialog().findViewById(R.id.list);
        View stale = choices.getChildAt(0);
        ((TextView) dialog().findViewById(R.id.et_key)).setText("李");
        stale.performClick(); // tapped before the narrowed list is laid out: nothing is chosen
        // The 50 ms advance lets the narrowed choice list lay out, so tapRow then finds 李强's row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        tapRow(choices, "李强");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("李强") && text(tab, R.id.tv_driver).equals("李强"));
        // Each delete icon clears its own filter and brings the list back to both groups. The
        // driver label returns to "全部司机".
        click(tab, R.id.iv_driver_delete);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("全部司机", text(tab, R.id.tv_driver));

        click(tab, R.id.tv_car);
        tapRow(dialog().findViewById(R.id.list), "沪B20014");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("陈明"));
        // Because the group's start_time is empty, the row's date text is empty.
        assertEquals("", text(list.getChildAt(0), R.id.tv_ticket_time));
        click(tab, R.id.iv_car_delete);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        click(tab, R.id.tv_time);
        // Only 李强's group falls in 05-02 to 05-05. The filter label shows the full dates.
        pickDates(dialog(), "2024-05-02", "2024-05-05");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("李强") && text(tab, R.id.tv_time).equals("2024-05-02至2024-05-05"));
        click(tab, R.id.iv_time_delete);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        click(tab, R.id.tv_error);
        tapRow(dialog().findViewById(R.id.list), "没有箱号");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("陈明"));
        tapRow(list, "陈明");
        // The row opens TicketActivity with the filter's error type as the string "4", the tab,
        // the row position, and the group list (one entry here).
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("error_reason_type"));
        assertEquals(2, next.getIntExtra("tab", -1));
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals(1, ((List<?>) next.getSerializableExtra("data")).size());
        list.getChildAt(0).findViewById(R.id.tv_call).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // Only the dial screen was started: tapping tv_call did not also open the row.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        View old = list.getChildAt(0);
        tab.findViewById(R.id.iv_error_delete).performClick();
        old.findViewById(R.id.tv_call).performClick(); // the list is reloading: the tap is dropped
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Once the error filter is cleared, its delete icon is hidden again.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_error_delete).getVisibility());
    }

    @Test
    public void pagingLoadsTheNextPageAndStopsAtTheEnd() {
        // Fifty copies of 陈明's pending group plus 张伟 and 陈明 give 52 pending groups. The first page
        // shows 50, so the second page holds the remaining 2.
        JsonObject group = server.tickets.get(2).getAsJsonObject();
        for (int i = 0; i < 50; i++) {
            JsonObject copy = group.deepCopy();
            copy.addProperty("id", "9" + i);
            server.tickets.add(copy);
        }
        TicketListActivity screen = open();
        RecyclerView list = rows(page(screen, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        JsonObject stray = group.deepCopy();
        // A group with driver_id "0" makes the server answer the second page with 司机不存在.
        stray.addProperty("driver_id", "0");
        server.tickets.add(stray);
        list.scrollBy(0, 100000);
        waitFor(() -> "司机不存在！".equals(toast()));
        // the failed second page is asked again on the next scroll
        server.tickets.remove(stray);
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 52);
        list.scrollBy(0, 100000);
        settle();
        for (int i = 0; i < 100; i++) server.tickets.add(group.deepCopy());
        // the empty third page ended the list: no fourth page is asked even when one now exists
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(52, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page(screen, 0).findViewById(R.id.ll_no_data).getVisibility());
    }
}
