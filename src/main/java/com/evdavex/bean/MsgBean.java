/*
 * Holds the notice list answer, read as getData().getNotice_list(); each entry gives who sent it,
 * when and what. All fields are read-only, so values only come from the answer itself.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Published notices: data.notice_list of List.
 */
public class MsgBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private ArrayList<List> notice_list;

        public ArrayList<List> getNotice_list() {
            return notice_list;
        }
    }

    /**
     * One notice. The name shadows java.util.List inside this bean.
     */
    public class List {

        /**
         * send_time stays as the text the answer gives; nothing here parses it.
         */
        private String admin_name;
        private String send_time;
        private String content;

        public String getAdmin_name() {
            return admin_name;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getContent() {
            return content;
        }
    }
}
