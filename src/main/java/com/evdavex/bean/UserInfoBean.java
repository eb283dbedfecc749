/*
 * Holds the logged-in user's profile, nested one level deeper than most answers:
 * getData().getInfo() gives id, name, avatar, phone and the user's group.
 */
package com.evdavex.bean;

import java.io.Serializable;

/**
 * The logged-in user: data.info.
 */
public class UserInfoBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private Info info;

        public Info getInfo() {
            return info;
        }
    }

    public class Info {

        private String id;
        private String real_name;
        private String avatar;
        /**
         * group_id and group_name come as a pair for the one group the user belongs to.
         */
        private String group_id;
        private String group_name;
        private String phone;

        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
