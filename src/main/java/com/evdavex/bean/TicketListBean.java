/*
 * Holds the ticket groups to review, read as getData().getList(). Each entry is one driver's
 * group: who and which car, when it was added and confirmed, the date range it covers and how many
 * tickets it has.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ticket groups to review: data.list of List.
 */
public class TicketListBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private ArrayList<List> list;

        public ArrayList<List> getList() {
            return list;
        }
    }

    /**
     * One driver's ticket group. The name shadows java.util.List inside this bean.
     */
    public class List implements Serializable {

        private String id;
        private String driver_id;
        private String driver_name;
        private String car_number;
        private String driver_mobile;
        /**
         * add_time and confirm_time are strings as sent; unlike start_time and end_time, no format
         * is stated for them.
         */
        private String add_time;
        private String confirm_time;
        /**
         * yyyy-MM-dd dates.
         */
        private String start_time;
        /**
         * end_time closes the range start_time opens, in the same yyyy-MM-dd form, so the two
         * order correctly even as plain strings.
         */
        private String end_time;
        /**
         * An int left unset is 0, so a group without a count reads as 0 tickets.
         */
        private int ticket_count;

        public String getId() {
            return id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public String getCar_number() {
            return car_number;
        }

        public String getDriver_mobile() {
            return driver_mobile;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getTicket_count() {
            return ticket_count;
        }
    }
}
