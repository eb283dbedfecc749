/*
 * Keeps the login session in SharedPreferencesUtils. A non-empty token means logged in, and user
 * info is stored as Gson JSON. It also puts the stored user into the RongCloud user cache and
 * opens private chats.
 */
package com.evdavex.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evdavex.bean.UserInfoBean;
import com.google.gson.Gson;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class UserUtils {

    /**
     * 判断用户是否已登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Only the token decides the result. The isLogin flag written by exit is not read here.
        return !TextUtils.isEmpty((String) SharedPreferencesUtils.get("token", ""));
    }

    /**
     * 退出登录
     */
    public static void exit() {
        // The token is set to an empty string rather than removed, and isLogin treats that the
        // same as absent.
        SharedPreferencesUtils.set("isLogin", false);
        SharedPreferencesUtils.set("token", "");
    }



    /**
     * 保存用户信息
     *
     * @param info
     */
    public static void setUserInfo(UserInfoBean.Info info) {
        SharedPreferencesUtils.set("userInfo", new Gson().toJson(info));
    }

    public static UserInfoBean.Info getUserInfo() {
        String json = (String) SharedPreferencesUtils.get("userInfo", "");
        // With nothing saved, the JSON is empty and Gson returns null. getUserInfo and setChatUser
        // therefore need user info saved first.
        return new Gson().fromJson(json, UserInfoBean.Info.class);
    }

    /**
     * 保存token
     *
     * @param token
     */
    public static void setToken(String token) {
        SharedPreferencesUtils.set("token", token);
    }


    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        return (String) SharedPreferencesUtils.get("token", "");
    }


    /**
     * 获取用户id
     *
     * @return
     */
    public static String getUserId() {
        // Reads the userId key, which this class never writes.
        return (String) SharedPreferencesUtils.get("userId", "");
    }

    public static void setChatUser() {//设置聊天用户的
        UserInfoBean.Info userInfo = getUserInfo();
        // The stored id and real name become this user's chat profile. Uri.parse needs a non-null
        // avatar string.
        UserInfo info = new UserInfo(userInfo.getId(), userInfo.getReal_name(), Uri.parse(userInfo.getAvatar()));
        RongUserInfoManager.getInstance().refreshUserInfoCache(info);
    }

    public static void ToChat(Context context, String userId) {
        // userId is the other person in a one-to-one conversation, not the current user.
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, userId);
    }
}
