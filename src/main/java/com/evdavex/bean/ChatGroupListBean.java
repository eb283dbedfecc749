package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's chat groups: data is a list of Group.
 */
public class ChatGroupListBean extends BaseBean implements Serializable {

    private ArrayList<Group> data;

    public ArrayList<Group> getData() {
        return data;
    }

    public class Group {

        private String group_id;
        private String group_name;
        /**
         * The leader's chat id, e.g. "office_12".
         */
        private String group_leader;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_leader() {
            return group_leader;
        }
    }
}
