package com.evdavex.bean;

import java.io.Serializable;

/**
 * Answer to creating a chat group: data holds the new group's id.
 */
public class ChatGroupBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private String group_id;

        public String getGroup_id() {
            return group_id;
        }
    }
}
