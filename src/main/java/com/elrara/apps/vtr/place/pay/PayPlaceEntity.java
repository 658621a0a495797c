/*
 * Value object for one place: a constructor sets the five fields once, and getters read them;
 * there are no setters. equals and hashCode both cover all five fields, so equal places collapse
 * in sets and map keys.
 */
package com.elrara.apps.vtr.place.pay;

import java.io.Serializable;

/**
 * One pay place found by the POI search: name, address, phone number and position.
 */
public class PayPlaceEntity implements Serializable {

    private String name;
    private String address;
    private String phoneNum;
    private double latitude;
    private double longitude;

    public PayPlaceEntity(String name, String address, String phoneNum, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.phoneNum = phoneNum;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies field by field; the strings are shared, since String cannot change.
     */
    public PayPlaceEntity(PayPlaceEntity entity) {
        this(entity.name, entity.address, entity.phoneNum, entity.latitude, entity.longitude);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass such as CarAdminPlaceEntity
        // with the same fields equals a PayPlaceEntity.
        if (!(o instanceof PayPlaceEntity)) {
            return false;
        }
        PayPlaceEntity other = (PayPlaceEntity) o;
        return latitude == other.latitude && longitude == other.longitude
                && equal(name, other.name) && equal(address, other.address) && equal(phoneNum, other.phoneNum);
    }

    @Override
    public int hashCode() {
        // Null strings count as 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (phoneNum != null ? phoneNum.hashCode() : 0);
        // Mixes both coordinates' bit patterns into one long, then folds its high and low halves
        // together into an int, as Long.hashCode does.
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
