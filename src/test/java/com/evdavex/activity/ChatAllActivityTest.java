/*
 * Drives the group announcement screen for group 1. An empty send must toast a prompt, add no
 * group message and keep the screen open. A filled send must append exactly one text message that
 * carries the @所有人： prefix and an everyone mention, toast success and finish the screen.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evdavex.AppTest;
import com.evdavex.R;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;

import java.util.List;

public class ChatAllActivityTest extends AppTest {

    @Test
    public void sendsAnAtAllTextToTheGroupAndRefusesAnEmptyOne() {
        Activity a = launch(ChatAllActivity.class, new Intent().putExtra("targetId", "1"));
        View root = a.findViewById(android.R.id.content);
        // The count taken before any send lets later asserts measure only new messages, whatever
        // the group already held.
        int before = IMCenter.getInstance().getMessages(Conversation.ConversationType.GROUP, "1").size();
        click(root, R.id.bt_send);
        assertEquals("请输入公告内容！", toast());
        assertEquals(before, IMCenter.getInstance().getMessages(Conversation.ConversationType.GROUP, "1").size());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_des)).setText("明早六点港区集合");
        click(root, R.id.bt_send);
        List<Message> sent = IMCenter.getInstance().getMessages(Conversation.ConversationType.GROUP, "1");
        assertEquals(before + 1, sent.size());
        // Index before is the first message added after that count, so it is the one this send
        // produced.
        TextMessage text = (TextMessage) sent.get(before).getContent();
        assertEquals("@所有人：明早六点港区集合", text.getContent());
        assertEquals(MentionedInfo.MentionedType.ALL, text.getMentionedInfo().getType());
        assertEquals("发送成功！", toast());
        assertTrue(a.isFinishing());
    }
}
