/*
 * Describes one container type with two string fields, an int total and a list of Item entries.
 * Each Item names a driver, a car and an owner binding, with its own container count and urgency.
 * Unlike the other beans this class is not Serializable, and its inner Item class is non-static,
 * so an Item is always created through a PubBoxListBean instance. Accessors store and return
 * values as given, and nothing sums the items or checks them against the totals.
 */
package com.evdavex.bean;

import java.util.ArrayList;

public class PubBoxListBean {

    private String container_type;
    /**
     * grab_order_num and assign_num are Strings while total_container_num is an int, so comparing
     * or adding them needs a parse first. For example, Integer.parseInt on "3" gives 3, while a
     * non-numeric string throws NumberFormatException.
     */
    private String grab_order_num;
    private String assign_num;
    /**
     * Null until setAssign_container runs, and the setter keeps the given list itself rather than
     * a copy.
     */
    private ArrayList<Item> assign_container;
    private int total_container_num;

    public int getTotal_container_num() {
        return total_container_num;
    }

    public void setTotal_container_num(int total_container_num) {
        this.total_container_num = total_container_num;
    }

    public String getContainer_type() {
        return container_type;
    }

    public void setContainer_type(String container_type) {
        this.container_type = container_type;
    }

    public String getGrab_order_num() {
        return grab_order_num;
    }

    public void setGrab_order_num(String grab_order_num) {
        this.grab_order_num = grab_order_num;
    }

    public String getAssign_num() {
        return assign_num;
    }

    public void setAssign_num(String assign_num) {
        this.assign_num = assign_num;
    }

    public ArrayList<Item> getAssign_container() {
        return assign_container;
    }

    public void setAssign_container(ArrayList<Item> assign_container) {
        this.assign_container = assign_container;
    }

    /**
     * The field declarations are split around the accessors, with is_install_equipment and
     * car_driver_id declared further down. Java fields are visible to all methods wherever they
     * are declared, so this order changes nothing.
     */
    public class Item {
        private String car_owner_bind_id;
        private String car_owner_id;
        private String car_owner_name;
        /**
         * A per-item count, and this class never sums container_num across items or compares it
         * with total_container_num.
         */
        private int container_num;
        private String driver_id;
        private String car_id;
        private String car_number;
        private String driver_name;
        private String driver_phone;
        /**
         * is_urgent and is_install_equipment are ints that read as 0 until set. is_urgent also
         * appears on DutyBean.Child_info, and is_install_equipment on DriverBean.Data.
         */
        private int is_urgent;

        public int getIs_install_equipment() {
            return is_install_equipment;
        }

        public void setIs_install_equipment(int is_install_equipment) {
            this.is_install_equipment = is_install_equipment;
        }

        private int is_install_equipment;

        public String getCar_driver_id() {
            return car_driver_id;
        }

        public void setCar_driver_id(String car_driver_id) {
            this.car_driver_id = car_driver_id;
        }

        private String car_driver_id;

        public String getCar_owner_bind_id() {
            return car_owner_bind_id;
        }

        public void setCar_owner_bind_id(String car_owner_bind_id) {
            this.car_owner_bind_id = car_owner_bind_id;
        }

        public String getCar_owner_id() {
            return car_owner_id;
        }

        public void setCar_owner_id(String car_owner_id) {
            this.car_owner_id = car_owner_id;
        }

        public String getCar_owner_name() {
            return car_owner_name;
        }

        public void setCar_owner_name(String car_owner_name) {
            this.car_owner_name = car_owner_name;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public int getIs_urgent() {
            return is_urgent;
        }

        public void setIs_urgent(int is_urgent) {
            this.is_urgent = is_urgent;
        }

        public int getContainer_num() {
            return container_num;
        }

        public void setContainer_num(int container_num) {
            this.container_num = container_num;
        }
    }
}
