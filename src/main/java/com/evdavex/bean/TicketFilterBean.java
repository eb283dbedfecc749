/*
 * Holds the car and driver choices for the ticket filters, under getData(). Cars and drivers each
 * use their own key names, car_id/car_number and driver_id/driver_name, rather than a shared
 * id/name pair.
 */
package com.evdavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Choices for the ticket filters: cars and drivers.
 */
public class TicketFilterBean extends BaseBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private ArrayList<CarList> car_list;
        private ArrayList<DriverList> driver_list;

        public ArrayList<CarList> getCar_list() {
            return car_list;
        }

        public ArrayList<DriverList> getDriver_list() {
            return driver_list;
        }
    }

    /**
     * One car: car_id is the key and car_number the label.
     */
    public class CarList {

        private String car_id;
        private String car_number;

        public String getCar_id() {
            return car_id;
        }

        public String getCar_number() {
            return car_number;
        }
    }

    /**
     * One driver: driver_id is the key and driver_name the label.
     */
    public class DriverList {

        private String driver_id;
        private String driver_name;

        public String getDriver_id() {
            return driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }
    }
}
