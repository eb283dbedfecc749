/*
 * Wraps a list of driver records on top of BaseBean's fields. Each Data record joins a driver's
 * identity and phone, the car and its owner binding, and a work state held in both numeric and
 * text form, plus two boolean flags that start false. Everything is plain storage: setters take
 * values as given, getData returns the stored list itself, and nothing is validated.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverBean extends BaseBean implements Serializable {

    /**
     * Stays null until setData runs, and callers need to tell that apart from an empty list.
     */
    private ArrayList<Data> data;

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public ArrayList<Data> getData() {
        return data;
    }


    /**
     * A non-static inner class, so each Data is created through a DriverBean instance. When a Data
     * is serialized, it also writes that enclosing DriverBean and its whole list.
     */
    public class Data implements Serializable {

        /**
         * Both flags default to false, and their accessors drop the is prefix, so tools that
         * follow bean naming see properties named checked and worry.
         */
        private boolean isChecked;
        private boolean isWorry;
        /**
         * box, is_install_equipment, status and is_work are ints and read as 0 when never set,
         * whereas unset strings read as null.
         */
        private int box;
        private int is_install_equipment;
        private int status;
        /**
         * car_owner_name, car_driver_id, car_owner_bind_id and car_owner_id use the same names as
         * fields in PubBoxListBean.Item and DutyBean.Child_info.
         */
        private String car_owner_name;
        private String car_driver_id;
        private String car_owner_bind_id;
        private String car_owner_id;
        private String driver_id;
        private String car_id;
        private String driver_name;
        private String driver_phone;
        private String car_number;
        /**
         * is_work and is_work_txt are stored separately, and nothing here derives the text from
         * the number, so they agree only if both are supplied together.
         */
        private int is_work;
        private String is_work_txt;

        public int getIs_install_equipment() {
            return is_install_equipment;
        }

        public void setIs_install_equipment(int is_install_equipment) {
            this.is_install_equipment = is_install_equipment;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCar_driver_id() {
            return car_driver_id;
        }

        public void setCar_driver_id(String car_driver_id) {
            this.car_driver_id = car_driver_id;
        }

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

        public int getBox() {
            return box;
        }

        public void setBox(int box) {
            this.box = box;
        }

        public boolean isWorry() {
            return isWorry;
        }

        public void setWorry(boolean worry) {
            isWorry = worry;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setIs_work(int is_work) {
            this.is_work = is_work;
        }

        public int getIs_work() {
            return is_work;
        }

        public void setIs_work_txt(String is_work_txt) {
            this.is_work_txt = is_work_txt;
        }

        public String getIs_work_txt() {
            return is_work_txt;
        }
    }
}
