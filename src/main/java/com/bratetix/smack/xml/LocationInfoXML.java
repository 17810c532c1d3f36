/*
 * Plain holder of a location message's fields, each a string with a getter and setter and null
 * until set. lat and lng stay text, so whoever reads them must parse them into numbers.
 */
package com.bratetix.smack.xml;

import java.io.Serializable;

/**
 * A location message ("locationinfo"): the map picture, coordinates and address.
 */
public class LocationInfoXML implements Serializable {
    private String picpath;
    private String lat;
    private String lng;
    private String address;

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
