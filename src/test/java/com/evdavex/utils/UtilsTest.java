/*
 * Checks helpers in com.evdavex.utils: the ongoing notification and the enabled check, pinyin
 * conversion with the contact comparator, list height measurement, and how an expired token sends
 * the app to login.
 */
package com.evdavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdavex.AppTest;
import com.evdavex.activity.LoginActivity;
import com.evdavex.activity.MainActivity;
import com.evdavex.bean.ContactSortModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UtilsTest extends AppTest {

    @Test
    public void buildNotifyPostsOngoingNotification() {
        NotificationUtils.buildNotify(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 1 on channel datongdao_push1 and carries both the
        // ongoing and no-clear flags.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("大同道", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("大同道正在运行中，点击可查看！", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
        assertEquals("datongdao_push1", n.getChannelId());
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(NotificationsCheckUtil.areNotificationsEnabled(app));
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(NotificationsCheckUtil.areNotificationsEnabled(app));
        // Even with notifications switched on, a "datongdao_push" channel at IMPORTANCE_NONE makes
        // the check return false, so the check also looks at that channel.
        manager.createNotificationChannel(new NotificationChannel("datongdao_push", "datongdao", NotificationManager.IMPORTANCE_NONE));
        assertFalse(NotificationsCheckUtil.areNotificationsEnabled(app));
    }

    @Test
    public void contactsSortByPinyinWithHashLast() {
        List<ContactSortModel> list = new ArrayList<>();
        for (String name : Arrays.asList("张伟", "#1", "陈明", "#2", "李强", "Amy")) {
            ContactSortModel m = new ContactSortModel();
            m.setName(name);
            // The sort letter is the uppercased first pinyin letter, or "#" when that is not A–Z:
            // Amy→A, 陈明→C, 李强→L, 张伟→Z.
            String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
            m.setSortLetters(first.matches("[A-Z]") ? first : "#");
            list.add(m);
        }
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (ContactSortModel m : list) names.add(m.getName());
        // Letters sort alphabetically and "#" entries come last, with #1 before #2.
        assertEquals(Arrays.asList("Amy", "陈明", "李强", "张伟", "#1", "#2"), names);
        // getPingYin trims the surrounding spaces, writes 吕 as "lv" and keeps Latin letters and
        // digits as they are.
        assertEquals("wangdiaodu", PinyinUtils.getPingYin(" 王调度 "));
        assertEquals("lvA1", PinyinUtils.getPingYin("吕A1"));
    }

    @Test
    public void listHeightIsTheSumOfItsRows() {
        ListView list = new ListView(app);
        // The list needs layout params because the helper sets their height. The starting height
        // of 1 is replaced.
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<Integer>(app, 0, Arrays.asList(40, 50, 60)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setMinimumHeight(getItem(position));
                return row;
            }
        });
        ListViewUtils.setListViewHeightBasedOnChildren(list);
        // The rows are 40 + 50 + 60 = 150, plus two dividers of 2 between three rows, giving 154.
        assertEquals(154, list.getLayoutParams().height);
    }

    @Test
    public void expiredSessionLogsOutAndOpensLogin() {
        // The server rejects the "expired" token, so opening MainActivity logs the user out, opens
        // LoginActivity and shows the login-expired toast.
        UserUtils.setToken("expired");
        launch(MainActivity.class);
        waitFor(() -> !UserUtils.isLogin());
        // the permission request the hub makes on opening names no screen
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
    }
}
