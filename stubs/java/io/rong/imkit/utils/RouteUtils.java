// Stand-in for RongCloud IMKit's RouteUtils: starts an Intent naming the conversation (action
// io.rong.intent.action.CONVERSATION, extras "ConversationType" and "targetId"); no UI of its own.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

public class RouteUtils {

    public static final String ACTION_CONVERSATION = "io.rong.intent.action.CONVERSATION";

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    /** The bundle's extras are copied into the intent. */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        Intent intent = new Intent(ACTION_CONVERSATION);
        intent.putExtra("ConversationType", type.name());
        intent.putExtra("targetId", targetId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
