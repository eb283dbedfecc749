/*
 * Models a list of tasks wrapped in BaseBean. Data holds a total and a list of Lists entries, and
 * each Lists entry holds one task's stations, times, customer, status and billing values. Each
 * entry also holds a list of Child_info sub-entries, and each sub-entry has its own driver, car
 * and status fields. All three nested types are non-static inner classes, so each instance belongs
 * to a DutyBean, and serializing any of them also writes the DutyBean that made it. Accessors only
 * store and return values: no field is checked, derived or kept in step with another.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only data to BaseBean, and because the nested types are Serializable as well, a DutyBean
 * with its tasks and sub-entries can be written in one go.
 */
public class DutyBean extends BaseBean implements Serializable {

    /**
     * Null until setData runs, after which getData returns that same object rather than a copy.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }


    /**
     * Holds a count and a list side by side. total is set on its own and is never computed from
     * the list, so total can be 30 while the list holds 10 entries.
     */
    public class Data implements Serializable {

        private int total;
        /**
         * A java.util.List of the inner Lists type, null until setList stores the caller's list
         * itself.
         */
        private List<Lists> list;


        public void setList(List<Lists> list) {
            this.list = list;
        }

        public List<Lists> getList() {
            return list;
        }


        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One task entry. Unset strings read as null while unset ints and the float read as 0, so once
     * a value is stored a zero cannot be told apart from a missing one.
     */
    public class Lists implements Serializable {

        /**
         * Times are kept as text exactly as supplied, and since no format is parsed or enforced
         * here, any date handling is up to the reader.
         */
        private String add_time;
        private String admin_name;
        private String operational_nature;
        /**
         * task_status and task_status_txt are independent fields, so changing one through its
         * setter leaves the other as it was.
         */
        private int task_status;
        /**
         * publisher_type is an int, and this class defines no constants for its values.
         */
        private int publisher_type;
        /**
         * container_num is the task-level count, while each Child_info carries its own
         * child_container_num. Nothing here checks that the children add up to this value.
         */
        private int container_num;
        /**
         * The entry has both task_id and id as separate strings, and neither is generated here.
         */
        private String task_id;
        private String work_num;
        private String customer_id;
        /**
         * Each station is held twice, as an id and as a name, through separate setters, so a
         * caller that changes one must change the other to keep them matching.
         */
        private String start_station_id;
        private String end_station_id;
        private String customer_name;
        private String remark;
        private String start_time;
        private String end_time;
        private String end_station_name;
        private String start_station_name;
        /**
         * phone and contacts are free text with no format check.
         */
        private String phone;
        private String contacts;
        private String id;
        private String audit_time;
        private String task_status_txt;
        /**
         * bill_num also exists on Child_info, but the two are separate fields and setting one does
         * not touch the other.
         */
        private String bill_num;
        /**
         * Stored as a float, so a value such as 12.5 is held exactly, while most decimal fractions
         * are rounded to the nearest binary value.
         */
        private float plus_and_minus_price;
        private int empty_weight;
        /**
         * The sub-entries of this task. setChild_info keeps the caller's list itself, so later
         * edits to that list show through getChild_info.
         */
        private List<Child_info> child_info;

        public int getEmpty_weight() {
            return empty_weight;
        }

        public void setEmpty_weight(int empty_weight) {
            this.empty_weight = empty_weight;
        }

        public float getPlus_and_minus_price() {
            return plus_and_minus_price;
        }

        public void setPlus_and_minus_price(float plus_and_minus_price) {
            this.plus_and_minus_price = plus_and_minus_price;
        }

        public String getBill_num() {
            return bill_num;
        }

        public void setBill_num(String bill_num) {
            this.bill_num = bill_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getOperational_nature() {
            return operational_nature;
        }

        public void setOperational_nature(String operational_nature) {
            this.operational_nature = operational_nature;
        }

        public String getStart_station_id() {
            return start_station_id;
        }

        public void setStart_station_id(String start_station_id) {
            this.start_station_id = start_station_id;
        }

        public String getEnd_station_id() {
            return end_station_id;
        }

        public void setEnd_station_id(String end_station_id) {
            this.end_station_id = end_station_id;
        }

        public String getStart_station_name() {
            return start_station_name;
        }

        public void setStart_station_name(String start_station_name) {
            this.start_station_name = start_station_name;
        }

        public String getEnd_station_name() {
            return end_station_name;
        }

        public void setEnd_station_name(String end_station_name) {
            this.end_station_name = end_station_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getContainer_num() {
            return container_num;
        }

        public void setContainer_num(int container_num) {
            this.container_num = container_num;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public void setAdmin_name(String admin_name) {
            this.admin_name = admin_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public int getPublisher_type() {
            return publisher_type;
        }

        public void setPublisher_type(int publisher_type) {
            this.publisher_type = publisher_type;
        }

        public String getAudit_time() {
            return audit_time;
        }

        public void setAudit_time(String audit_time) {
            this.audit_time = audit_time;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTask_status_txt() {
            return task_status_txt;
        }

        public void setTask_status_txt(String task_status_txt) {
            this.task_status_txt = task_status_txt;
        }

        public List<Child_info> getChild_info() {
            return child_info;
        }

        public void setChild_info(List<Child_info> child_info) {
            this.child_info = child_info;
        }

        public String getWork_num() {
            return work_num;
        }

        public void setWork_num(String work_num) {
            this.work_num = work_num;
        }
    }

    /**
     * One sub-entry under a task, with its own driver, car, owner binding and status, each stored
     * independently of the parent Lists entry's fields.
     */
    public class Child_info implements Serializable {

        /**
         * finish_time, take_time and change_time are plain strings like the task times, and none
         * of them is parsed here.
         */
        private String finish_time;
        /**
         * The text status is kept apart from the int task_child_status declared below, and the two
         * are set separately.
         */
        private String task_child_status_txt;
        private String driver_name;
        private String car_number;
        private String driver_phone;
        private String car_id;
        private String driver_id;
        private String child_id;
        /**
         * is_urgent, type, child_number and child_container_num are ints, so each reads as 0 until
         * set.
         */
        private int is_urgent;
        private int task_child_status;
        private String take_time;
        /**
         * type is an int while task_type further down is a String, and this class keeps no mapping
         * between the two.
         */
        private int type;
        private int child_number;
        private String bill_num;
        private int child_container_num;
        private String container_type;
        /**
         * Two numbered slots, each pairing a customer number with a bill photo value. The
         * numbering is the only link, since no list or check ties number 1 to photo 1.
         */
        private String customer_number_1;
        private String bill_photo_1;
        private String customer_number_2;
        private String bill_photo_2;
        private String task_type;
        /**
         * change_admin_name and change_time are set independently, so one can be filled while the
         * other stays null.
         */
        private String change_admin_name;
        private String change_time;
        /**
         * These driver and owner binding fields use the same names as those in DriverBean.Data and
         * PubBoxListBean.Item.
         */
        private String car_driver_id;
        private String car_owner_bind_id;
        private String car_owner_id;
        private String car_owner_name;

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

        public String getCar_driver_id() {
            return car_driver_id;
        }

        public void setCar_driver_id(String car_driver_id) {
            this.car_driver_id = car_driver_id;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public String getBill_num() {
            return bill_num;
        }

        public void setBill_num(String bill_num) {
            this.bill_num = bill_num;
        }

        public String getChild_id() {
            return child_id;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public void setChild_number(int child_number) {
            this.child_number = child_number;
        }

        public int getChild_number() {
            return child_number;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setIs_urgent(int is_urgent) {
            this.is_urgent = is_urgent;
        }

        public int getIs_urgent() {
            return is_urgent;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setTask_child_status(int task_child_status) {
            this.task_child_status = task_child_status;
        }

        public int getTask_child_status() {
            return task_child_status;
        }

        public void setTake_time(String take_time) {
            this.take_time = take_time;
        }

        public String getTake_time() {
            return take_time;
        }

        public void setContainer_type(String container_type) {
            this.container_type = container_type;
        }

        public String getContainer_type() {
            return container_type;
        }

        public void setCustomer_number_1(String customer_number_1) {
            this.customer_number_1 = customer_number_1;
        }

        public String getCustomer_number_1() {
            return customer_number_1;
        }

        public void setBill_photo_1(String bill_photo_1) {
            this.bill_photo_1 = bill_photo_1;
        }

        public String getBill_photo_1() {
            return bill_photo_1;
        }

        public void setCustomer_number_2(String customer_number_2) {
            this.customer_number_2 = customer_number_2;
        }

        public String getCustomer_number_2() {
            return customer_number_2;
        }

        public void setBill_photo_2(String bill_photo_2) {
            this.bill_photo_2 = bill_photo_2;
        }

        public String getBill_photo_2() {
            return bill_photo_2;
        }

        public void setChange_admin_name(String change_admin_name) {
            this.change_admin_name = change_admin_name;
        }

        public String getChange_admin_name() {
            return change_admin_name;
        }

        public void setChange_time(String change_time) {
            this.change_time = change_time;
        }

        public String getChange_time() {
            return change_time;
        }

        public void setChild_container_num(int child_container_num) {
            this.child_container_num = child_container_num;
        }

        public int getChild_container_num() {
            return child_container_num;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_child_status_txt(String task_child_status_txt) {
            this.task_child_status_txt = task_child_status_txt;
        }

        public String getTask_child_status_txt() {
            return task_child_status_txt;
        }
    }
}
