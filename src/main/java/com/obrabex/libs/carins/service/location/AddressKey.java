/*
 * Immutable, serializable holder of a place's province, city and district names.
 */
package com.obrabex.libs.carins.service.location;

import java.io.Serializable;

/**
 * A place by its names (province, city, district), as the location reports it.
 */
public class AddressKey implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Any of the three names may be null; LocationManager.requestLocation always leaves district
     * null.
     */
    private final String province;
    private final String city;
    private final String district;

    public AddressKey(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
