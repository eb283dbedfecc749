/*
 * Tests the duty list screen, whose view pager holds one MyDutyFragment list per status tab. open
 * logs in, launches and advances the main looper 600 ms; tab finds a tab's fragment by the tag a
 * FragmentPagerAdapter gives it, and row advances 50 ms before reading a laid-out card. The tests
 * cover per-tab loading and card rendering, paging with pull-to-refresh, loading after recreation,
 * session expiry, the publish and menu actions, and refusing an update signed differently from the
 * app.
 */
package com.evdavex.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.bean.DutyBean;
import com.evdavex.fragment.MyDutyFragment;
import com.evdavex.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

public class DutyActivityTest extends AppTest {

    private DutyActivity open() {
        loggedIn();
        DutyActivity screen = launch(DutyActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    private static MyDutyFragment tab(DutyActivity screen, int tab) {
        // The tag has the form android:switcher:pagerId:position; FragmentManager returns null for
        // a fragment not yet created.
        return (MyDutyFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
    }

    private static RecyclerView list(DutyActivity screen, int tab) {
        return tab(screen, tab).getView().findViewById(R.id.rv_list);
    }

    private static void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(RecyclerView list, int position) {
        frame();
        // findViewHolderForAdapterPosition is null for a position that is not laid out, hence the
        // frame first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String next() {
        // Each call consumes one started activity, so successive calls read successive starts.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabLoadsItsOwnStatusAndACardOpensTheDuty() {
        // duty 2 then has grab children only
        server.duties.get(1).getAsJsonObject().getAsJsonArray("child_info").get(0).getAsJsonObject().addProperty("task_type", "抢单");
        DutyActivity screen = open();
        waitFor(() -> list(screen, 0).getAdapter().getItemCount() > 0);
        assertEquals(1, list(screen, 0).getAdapter().getItemCount());
        // Tab 1's fragment already exists but is still empty: a tab's list loads only once it is
        // shown, as the wait after each tab click reflects.
        assertEquals(0, list(screen, 1).getAdapter().getItemCount());
        String[] natures = {"进口提箱", "出口还箱", "场站转运"};
        // Arrays are indexed by tab; tab 1's 全部抢单 label depends on the grab change made to duty 2
        // above.
        String[] labels = {"1车指派-1车抢单", "全部抢单", "全部指派"};
        String[] boxes = {"2重箱", "2空箱", "2重箱"};
        int[] colours = {R.color.yellow, R.color.theme, R.color.blue};
        for (int t = 0; t < 3; t++) {
            if (t > 0) {
                ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(t).performClick();
                // The lambda can capture only effectively final locals, so t is copied.
                int shown = t;
                waitFor(() -> list(screen, shown).getAdapter().getItemCount() > 0);
            }
            settle();
            assertEquals(1, list(screen, t).getAdapter().getItemCount());
            View card = row(list(screen, t), 0);
            String shown = texts(card);
            assertTrue(shown, shown.contains(natures[t]) && shown.contains(labels[t]) && shown.contains(boxes[t]) && shown.contains("王调度发布"));
            // The card's iv_top strip is a plain colour drawable, compared with the tab's colour
            // resource.
            assertEquals(screen.getColor(colours[t]), ((ColorDrawable) card.findViewById(R.id.iv_top).getBackground()).getColor());
        }
        row(list(screen, 2), 0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DutyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole duty bean as a Serializable extra, here duty 3 from
        // the last tab.
        assertEquals("3", ((DutyBean.Lists) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void loadNextPagesToTheEndAndPullReloads() throws Exception {
        // 35 copies plus the duty already on tab 0 make 36 rows: a first page of 30 and a second
        // of 6.
        for (int i = 0; i < 35; i++) {
            JsonObject d = server.duties.get(0).getAsJsonObject().deepCopy();
            d.addProperty("id", String.valueOf(500 + i));
            server.duties.add(d);
        }
        DutyActivity screen = open();
        RecyclerView rv = list(screen, 0);
        SwipeRefreshLayout pull = tab(screen, 0).getView().findViewById(R.id.sr_layout);
        waitFor(() -> rv.getAdapter().getItemCount() == 30 && !pull.isRefreshing());
        frame();
        // Scrolling far past the end reaches the last row and loads the next page.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 36 && !pull.isRefreshing());
        frame();
        rv.scrollBy(0, 100000);
        // After the short page a further scroll still starts a load, which finishes with nothing
        // new, leaving 36 rows.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        assertEquals(36, rv.getAdapter().getItemCount());
        // Once the end is reached a direct onLoadNext starts no load.
        tab(screen, 0).onLoadNext();
        assertFalse(pull.isRefreshing());

        JsonObject fresh = server.duties.get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("operational_nature", "新到任务");
        // asList is a view of the array, so this puts the new duty first for the reload.
        server.duties.asList().add(0, fresh);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        View old = rv.getChildAt(0);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        old.performClick(); // a card tapped while the list is cleared opens nothing
        assertNull(shadowOf(app).getNextStartedActivity());
        // The reload starts again from the first page, giving 30 rows with the new duty on top.
        waitFor(() -> rv.getAdapter().getItemCount() == 30 && !pull.isRefreshing());
        assertTrue(texts(row(rv, 0)).contains("新到任务"));
    }

    @Test
    public void theShownTabStillLoadsAfterTheScreenIsRecreated() {
        loggedIn();
        // recreate rebuilds the activity, and the restored fragment on tab 0 must still load its
        // single duty.
        ActivityController<DutyActivity> c = Robolectric.buildActivity(DutyActivity.class).setup().recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> list(c.get(), 0).getAdapter().getItemCount() == 1);
        // The controller was built by hand, so its lifecycle is ended explicitly.
        c.pause().stop().destroy();
    }

    @Test
    public void anExpiredSessionOpensTheLoginScreen() {
        loggedIn();
        // Clearing the server's tokens leaves the stored login token unknown to it, so the list
        // request fails.
        server.tokens.clear();
        DutyActivity screen = launch(DutyActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        SwipeRefreshLayout pull = tab(screen, 0).getView().findViewById(R.id.sr_layout);
        waitFor(() -> !pull.isRefreshing());
        // The screen answers by starting the login screen and clearing the stored login.
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void publishNoticesAndLogoutLeaveTheList() {
        DutyActivity screen = open();
        click(screen.findViewById(android.R.id.content), R.id.tv_pub);
        assertEquals(PubActivity.class.getName(), next());
        shadowOf(screen).clickMenuItem(R.id.menu_pub);
        assertEquals(PubMsgActivity.class.getName(), next());
        shadowOf(screen).clickMenuItem(R.id.menu_exi);
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(UserUtils.isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUpdateNotSignedLikeTheAppIsNotInstalled() {
        // A version code of 2 offers an update; confirming it ends in a signature-check toast and
        // no activity is started.
        server.version.addProperty("version_code", 2);
        open();
        waitFor(() -> dialog() instanceof AlertDialog);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "安装包校验失败".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
