/*
 * Reads a group id from the launching intent. When the send button is pressed with non-empty text,
 * it builds a text message prefixed with an @-everyone label and marks it as mentioning all
 * members. It then sends the message through the Rong IM kit to that group and closes on success.
 */
package com.evdavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evdavex.R;
import com.ggd.base.BaseActivity;
import com.ggd.view.EditTextWithDelete;

import io.rong.imkit.IMCenter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Sends an @all notice to a group conversation.
 */
public class ChatAllActivity extends BaseActivity {

    /**
     * The group conversation id, taken from the "targetId" extra in initData.
     */
    private String targetId;
    private EditTextWithDelete et_des;
    private Button bt_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_all);
        initUI();
        initData();
    }

    @Override
    protected void initUI() {
        et_des = findViewById(R.id.et_des);
        bt_send = findViewById(R.id.bt_send);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text only shows a toast, and nothing is sent.
                if(TextUtils.isEmpty(et_des.getText().toString())){
                    showToast("请输入公告内容！");
                }else {
                    sendAllMsg();
                }

            }
        });
    }

    @Override
    protected void initData() {
        targetId = getIntent().getStringExtra("targetId");
    }

    private void sendAllMsg(){
        // The mention type is ALL, so no user id list is given.
        MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL,null,null);
        TextMessage textMessage = TextMessage.obtain("@所有人：" + et_des.getText().toString());
        textMessage.setMentionedInfo(mentionedInfo);
        Message message = Message.obtain(targetId, Conversation.ConversationType.GROUP, textMessage);
        IMCenter.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // Closes the screen and confirms with a toast only after the send succeeds.
                finish();
                showToast("发送成功！");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

}
