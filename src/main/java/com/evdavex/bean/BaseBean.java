package com.evdavex.bean;

import java.io.Serializable;

/**
 * Every answer's common part: status (200 means success) and msg.
 */
public class BaseBean implements Serializable {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
