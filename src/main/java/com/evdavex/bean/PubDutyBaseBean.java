/*
 * Holds the four choice lists a duty form needs, all under getData(). Each entry pairs a key with
 * a label, but the field names differ per list: customer, station and name for labels, and for box
 * types the key is type rather than id. Code that turns these into id/name picks must read the
 * right getters for each list.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What publishing a duty needs: customers, stations, duty types and box types.
 */
public class PubDutyBaseBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private ArrayList<Customer_list> customer_list;
        private ArrayList<Station_list> station_list;
        private ArrayList<Operational_nature_list> operational_nature_list;
        private ArrayList<Container_type_list> container_type_list;

        public ArrayList<Customer_list> getCustomer_list() {
            return customer_list;
        }

        public ArrayList<Station_list> getStation_list() {
            return station_list;
        }

        public ArrayList<Operational_nature_list> getOperational_nature_list() {
            return operational_nature_list;
        }

        public ArrayList<Container_type_list> getContainer_type_list() {
            return container_type_list;
        }
    }

    /**
     * Customer choice: id is the key and getCustomer() the label.
     */
    public class Customer_list {

        private String id;
        private String customer;

        public String getId() {
            return id;
        }

        public String getCustomer() {
            return customer;
        }
    }

    /**
     * Station choice: id is the key and getStation() the label.
     */
    public class Station_list {

        private String id;
        private String station;

        public String getId() {
            return id;
        }

        public String getStation() {
            return station;
        }
    }

    public class Operational_nature_list {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Box type choice: it has no id; type takes the part id plays in the other lists.
     */
    public class Container_type_list {

        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
