/*
 * Carries one container type's name and id, a count, the drivers attached to it and an assigned
 * flag, with plain accessors and no checks.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxInfoBean implements Serializable {

    private String box_type;
    private String box_type_id;
    private int box_counts;
    /**
     * Null until setDrivers runs, and the setter keeps the caller's list itself rather than a
     * copy.
     */
    private ArrayList<DriverBean.Data> drivers;
    /**
     * The accessors are isAssign and setAssign, so bean tools see this property as assign.
     */
    private boolean isAssign;

    public ArrayList<DriverBean.Data> getDrivers() {
        return drivers;
    }

    public void setDrivers(ArrayList<DriverBean.Data> drivers) {
        this.drivers = drivers;
    }

    public String getBox_type() {
        return box_type;
    }

    public void setBox_type(String box_type) {
        this.box_type = box_type;
    }

    public String getBox_type_id() {
        return box_type_id;
    }

    public void setBox_type_id(String box_type_id) {
        this.box_type_id = box_type_id;
    }

    public int getBox_counts() {
        return box_counts;
    }

    public void setBox_counts(int box_counts) {
        this.box_counts = box_counts;
    }

    public boolean isAssign() {
        return isAssign;
    }

    public void setAssign(boolean assign) {
        isAssign = assign;
    }
}
