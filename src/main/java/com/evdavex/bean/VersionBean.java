/*
 * Holds the newest version's code and download url; version_code is an int, ready to compare with
 * an installed version code.
 */
package com.evdavex.bean;

import java.io.Serializable;

/**
 * The latest app version and where to download it.
 */
public class VersionBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private int version_code;
        private String download_url;

        public int getVersion_code() {
            return version_code;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
