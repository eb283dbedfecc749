/*
 * Holds the answer listing the people the user can chat with, read as getData().getList(). Each
 * Item carries the server's uid, name and avatar plus two flags that only app code sets, so a
 * picker can tick people and mark those already in a group.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everyone the user can chat with: data.list of Item.
 */
public class ChatUserBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private ArrayList<Item> list;

        public ArrayList<Item> getList() {
            return list;
        }
    }

    /**
     * Unlike Data, Item implements Serializable; check and hadGroup start false, as Java does for
     * booleans, until app code sets them.
     */
    public class Item implements Serializable {

        private String uid;
        private String real_name;
        private String avatar;
        /**
         * Local flags: ticked in the picker, and already a member of the group.
         */
        private boolean check;
        private boolean hadGroup;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isHadGroup() {
            return hadGroup;
        }

        public void setHadGroup(boolean hadGroup) {
            this.hadGroup = hadGroup;
        }
    }
}
