/*
 * Holds the login answer on top of BaseBean's status and msg; the token is read as
 * getData().getToken().
 */
package com.evdavex.bean;

import java.io.Serializable;

/**
 * Login answer: data holds the session token.
 */
public class LoginBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
