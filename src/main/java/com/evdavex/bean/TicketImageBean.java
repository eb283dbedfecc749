/*
 * Holds the photos of one ticket group; unlike most answers here, data is the list itself, not an
 * object wrapping it.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photos of one ticket group: data is a list of Data.
 */
public class TicketImageBean extends BaseBean implements Serializable {

    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {

        private String id;
        private String ticket_photo;
        /**
         * -1 not reviewed, 1 passed, 0 abnormal (with error_reason).
         */
        private int confirm_status;
        /**
         * error_reason only has meaning when confirm_status is 0, per the rule above.
         */
        private String error_reason;

        public String getId() {
            return id;
        }

        public String getTicket_photo() {
            return ticket_photo;
        }

        public int getConfirm_status() {
            return confirm_status;
        }

        /**
         * confirm_status and error_reason are the only setters, so code can record a review result
         * on the photo it holds.
         */
        public void setConfirm_status(int confirm_status) {
            this.confirm_status = confirm_status;
        }

        public String getError_reason() {
            return error_reason;
        }

        public void setError_reason(String error_reason) {
            this.error_reason = error_reason;
        }
    }
}
