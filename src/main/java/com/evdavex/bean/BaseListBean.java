package com.evdavex.bean;

import java.io.Serializable;

/**
 * One id/name choice in a pick list (customer, station, box type, car, driver...).
 */
public class BaseListBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
