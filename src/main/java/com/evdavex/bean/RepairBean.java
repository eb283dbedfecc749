/*
 * Holds the repair requests waiting for approval, read as getData().getList(). Each Item describes
 * one request: the shop, who applied and when, the car and its driver, the reason, up to three
 * photos and the car's kind. Fields are read-only here, so an Item only reflects what the answer
 * sent.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Repair requests waiting for approval: data.list of Item.
 */
public class RepairBean extends BaseBean implements Serializable {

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
     * Ids and times are all kept as strings exactly as sent; nothing here parses or checks them.
     */
    public class Item {

        private String id;
        private String maintenance_shop_id;
        private String maintenance_shop;
        private String apply_user_name;
        private String car_number;
        private String apply_time;
        private String appointment_time;
        private String maintenance_reason;
        private String driver_phone;
        private String driver_id;
        /**
         * Photo urls; empty or null when not taken.
         */
        private String apply_photo1;
        /**
         * The photos are three numbered slots, not a list, so a caller must check each slot for
         * empty or null on its own.
         */
        private String apply_photo2;
        private String apply_photo3;
        /**
         * 1 自有车, 2 管理车, anything else 挂靠车.
         */
        private int car_kind;

        public String getId() {
            return id;
        }

        public String getMaintenance_shop_id() {
            return maintenance_shop_id;
        }

        public String getMaintenance_shop() {
            return maintenance_shop;
        }

        public String getApply_user_name() {
            return apply_user_name;
        }

        public String getCar_number() {
            return car_number;
        }

        public String getApply_time() {
            return apply_time;
        }

        public String getAppointment_time() {
            return appointment_time;
        }

        public String getMaintenance_reason() {
            return maintenance_reason;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public String getApply_photo1() {
            return apply_photo1;
        }

        public String getApply_photo2() {
            return apply_photo2;
        }

        public String getApply_photo3() {
            return apply_photo3;
        }

        /**
         * An int field that is never set stays 0, which the rule above files under the last kind.
         */
        public int getCar_kind() {
            return car_kind;
        }
    }
}
