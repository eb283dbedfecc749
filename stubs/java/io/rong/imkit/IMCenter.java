// Stand-in for RongCloud IMKit's IMCenter: sent messages are kept in memory per conversation and the
// send callback is answered on the main thread; no server, no UI.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMCenter {

    private static final IMCenter INSTANCE = new IMCenter();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** Keeps the message under its conversation, then answers onAttached and onSuccess on the main thread. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        synchronized (messages) {
            String key = message.getConversationType() + ":" + message.getTargetId();
            if (!messages.containsKey(key)) {
                messages.put(key, new ArrayList<Message>());
            }
            messages.get(key).add(message);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(message);
                callback.onSuccess(message);
            }
        });
    }

    /** The messages sent so far to a conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            List<Message> list = messages.get(type + ":" + targetId);
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    /** No connection is ever open here, so there is nothing to close. */
    public void disconnect() {
    }
}
