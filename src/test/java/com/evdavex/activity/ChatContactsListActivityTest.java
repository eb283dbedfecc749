/*
 * Exercises the contacts screen in the modes chosen by intent extras: plain contact list, group
 * creation (group flag with an empty group_id), adding to an existing group, and removing members
 * (isDelete). Each test logs in, launches and waits for the SortAdapter, reads rows through names
 * and taps them through tap. Group membership is then checked by reading server.groups through
 * members. The last test follows the menu into the group list and checks the extras each group
 * conversation opens with.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.evdavex.adapter.SortAdapter;
import com.evdavex.bean.ChatUserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.userinfo.RongUserInfoManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatContactsListActivityTest extends AppTest {

    /**
     * Group 1's members, parsed by group into the userList extra; the add-to-group test shows
     * these rows start flagged as already in the group.
     */
    private static final String GROUP_1 = "[{uid:'office_1',real_name:'王调度'},{uid:'driver_11',real_name:'张伟'},"
            + "{uid:'driver_12',real_name:'李强'},{uid:'driver_14',real_name:'陈明'}]";

    private Activity open(Intent intent) {
        loggedIn();
        Activity a = launch(ChatContactsListActivity.class, intent);
        // names, tap and adapter all read the ListView's adapter, so open returns only once one is
        // set and never hands back a screen with a null adapter.
        waitFor(() -> adapter(a) != null);
        return a;
    }

    private Intent group(String groupId, String members) {
        Intent i = new Intent().putExtra("group", true).putExtra("group_id", groupId);
        // With members null the userList extra is left out entirely, which is how the create-group
        // test opens the screen.
        if (members != null) {
            ArrayList<ChatUserBean.Item> list = new Gson().fromJson(members, new TypeToken<ArrayList<ChatUserBean.Item>>() { }.getType());
            i.putExtra("userList", list);
        }
        return i;
    }

    private static SortAdapter adapter(Activity a) {
        return (SortAdapter) ((ListView) a.findViewById(R.id.list)).getAdapter();
    }

    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        // Order follows the adapter, so the result reflects sorting and search filtering exactly
        // as the screen shows them.
        for (int i = 0; i < adapter(a).getCount(); i++) out.add(adapter(a).getItem(i).getName());
        return out;
    }

    /** Taps the row of that name as the user would (the row's ll_layout). */
    private void tap(Activity a, String name) {
        int i = names(a).indexOf(name);
        // The row view is built from the adapter rather than taken from the ListView, and idle
        // lets the click's effects run before the caller's next assert.
        adapter(a).getView(i, null, a.findViewById(R.id.list)).findViewById(R.id.ll_layout).performClick();
        idle();
    }

    private static List<String> members(String groupId) {
        for (int i = 0; i < server.groups.size(); i++) {
            JsonObject g = server.groups.get(i).getAsJsonObject();
            // Returns the matching group's member uids in stored order, or null below when no
            // group has that id.
            if (g.get("group_id").getAsString().equals(groupId)) return new Gson().fromJson(g.get("members"), new TypeToken<List<String>>() { }.getType());
        }
        return null;
    }

    @Test
    public void contactsArePinyinSortedIndexedSearchableAndOpenAPrivateChat() {
        Activity a = open(new Intent());
        // Expected order groups names by pinyin initial C, L, W, Z; inside Z, 赵经理 (zhao) precedes
        // 张伟 (zhang), so the test does not expect full-pinyin order within a letter.
        assertEquals(Arrays.asList("陈明", "李调度", "李强", "刘洋", "王调度", "赵经理", "张伟", "周军"), names(a));
        // Loading the contacts also makes their names available from the IM user-info cache,
        // checked here for driver_11.
        assertEquals("张伟", RongUserInfoManager.getInstance().getUserInfo("driver_11").getName());
        ListView list = a.findViewById(R.id.list);
        View bar = a.findViewById(R.id.side_bar);
        // the index holds C L W Z: touch the second quarter, L, whose first row is 李调度
        long t = SystemClock.uptimeMillis();
        // Four letters share the bar's height, so y at 3/8 of it is the middle of the second
        // quarter; e.g. on an 800 px bar the touch lands at 300, between 200 and 400, which
        // selects L.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3 / 8f, 0));
        idle();
        assertEquals("L", text(a.findViewById(android.R.id.content), R.id.tv_index));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_index).getVisibility());
        // Only one C row, 陈明, comes before the L section, so jumping to L puts position 1 on top.
        assertEquals(1, list.getFirstVisiblePosition());

        EditText search = a.findViewById(R.id.et_search);
        // Search matches pinyin as well as characters: zh keeps the three names read zhao, zhang
        // and zhou and drops the rest.
        search.setText("zh");
        assertEquals(Arrays.asList("赵经理", "张伟", "周军"), names(a));
        search.setText("李");
        assertEquals(Arrays.asList("李调度", "李强"), names(a));
        // In the filtered list position 1 is 李强, whose uid in GROUP_1 is driver_12, so a private
        // chat with driver_12 is opened.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("PRIVATE", chat.getStringExtra("ConversationType"));
        assertEquals("driver_12", chat.getStringExtra("targetId"));
        search.setText("");
        assertEquals(8, names(a).size());
    }

    @Test
    public void createGroupNeedsTwoPicksThenOpensTheNewGroup() {
        // Create mode shows the ll_group bar that holds the add button and the picked counter.
        Activity a = open(group("", null));
        View root = a.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_group).getVisibility());
        click(root, R.id.bt_add);
        assertEquals("请选择群组成员！", toast());
        // A single pick is refused; with two picks the new group holds three members, the two
        // picks followed by office_1.
        tap(a, "刘洋");
        click(root, R.id.bt_add);
        assertEquals("群组至少满足3人！", toast());
        tap(a, "李调度");
        assertEquals("已选2人", text(root, R.id.checkCounts));
        click(root, R.id.bt_add);
        // server.groups holds only group 1 at the start, so a size of 2 means the create request
        // has arrived.
        waitFor(() -> server.groups.size() == 2);
        waitFor(() -> "创建成功！".equals(toast()));
        String id = server.groups.get(1).getAsJsonObject().get("group_id").getAsString();
        assertEquals(Arrays.asList("driver_13", "office_2", "office_1"), members(id));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("GROUP", chat.getStringExtra("ConversationType"));
        assertEquals(id, chat.getStringExtra("targetId"));
        // No name was entered, so the new group is registered in the IM group cache under the
        // default 未命名.
        assertEquals("未命名", RongUserInfoManager.getInstance().getGroupInfo(id).getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addToGroupKeepsMembersTickedAndSendsOnlyNewPicks() {
        Activity a = open(group("1", GROUP_1));
        View root = a.findViewById(android.R.id.content);
        SortAdapter ad = adapter(a);
        int zhang = names(a).indexOf("张伟");
        // Existing members start both flagged as in the group and ticked.
        assertTrue(ad.getItem(zhang).isHadGroup() && ad.getItem(zhang).isCheck());
        tap(a, "张伟");
        // Tapping an existing member leaves it ticked.
        assertTrue(ad.getItem(zhang).isCheck());
        tap(a, "周军");
        // The counter counts only new picks: 周军 makes 1, while the three ticked existing members
        // are not counted.
        assertEquals("已选1人", text(root, R.id.checkCounts));
        click(root, R.id.bt_add);
        waitFor(() -> "添加成功！".equals(toast()));
        // Only driver_15 is appended, after the four existing members in their original order.
        assertEquals(Arrays.asList("office_1", "driver_11", "driver_12", "driver_14", "driver_15"), members("1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteModeListsOthersAndKeepsTwoOfThem() {
        Activity a = open(group("1", GROUP_1).putExtra("isDelete", true));
        View root = a.findViewById(android.R.id.content);
        // Delete mode lists the group's members except office_1, which appears in GROUP_1 but has
        // no row here.
        assertEquals(Arrays.asList("陈明", "李强", "张伟"), names(a));
        tap(a, "陈明");
        tap(a, "李强");
        click(root, R.id.bt_delete);
        // Removing two of the three would leave one other member; unticking 李强 leaves one removal
        // and two kept.
        assertEquals("群至少要保留额外2个人", toast());
        tap(a, "李强");
        click(root, R.id.bt_delete);
        waitFor(() -> "删除成功！".equals(toast()));
        // Only driver_14 (陈明) is removed, and the others keep their order.
        assertEquals(Arrays.asList("office_1", "driver_11", "driver_12"), members("1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuOpensMyGroupsAndATapOpensTheGroupConversation() {
        // Group 7 is led by office_2 but includes office_1, so the group list shows one group of
        // each kind.
        JsonObject other = new Gson().fromJson("{group_id:'7',group_name:'调度群',group_leader:'office_2',members:['office_2','office_1','driver_11']}", JsonObject.class);
        server.groups.add(other);
        Activity a = open(new Intent());
        shadowOf(a).clickMenuItem(R.id.menu_group);
        Activity groups = follow();
        assertTrue(groups instanceof ChatGroupListActivity);
        RecyclerView rv = groups.findViewById(R.id.rv_list);
        waitFor(() -> rv.getChildCount() == 2);
        assertTrue(texts(groups).contains("车队通知群|") && texts(groups).contains("调度群|"));
        rv.getChildAt(0).performClick();
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals("GROUP", mine.getStringExtra("ConversationType"));
        assertEquals("1", mine.getStringExtra("targetId"));
        // Row 0 is group 1 and is opened as the user's own group; row 1, group 7 with leader
        // office_2, opens with the flag false.
        assertTrue(mine.getBooleanExtra("isMyCreatGroup", false));
        rv.getChildAt(1).performClick();
        Intent theirs = shadowOf(app).getNextStartedActivity();
        assertEquals("7", theirs.getStringExtra("targetId"));
        assertFalse(theirs.getBooleanExtra("isMyCreatGroup", true));
    }
}
