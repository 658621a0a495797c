package com.elrara.apps.vtr.location;

public class LocationInfo {
    private double latitude;
    private double longitude;
    private String addrStr;
    private String city;
    private String province;
    private String district;
    private String street;
    private String streetNumber;
    
    public LocationInfo() {
        latitude = 360;
        longitude = 360;
        addrStr = null;
        city = null;
        province = null;
        district = null;
        street = null;
        streetNumber = null;
    }

    /** A location known only by its province and city names. */
    protected LocationInfo(String province, String city) {
        this();
        this.province = province;
        this.city = city;
    }
    
    public double getLatitude() {
        return latitude;
    }
    
    public double getLongitude() {
        return longitude;
    }
    
    public String getAddress() {
        return addrStr;
    }
    
    public String getCity() {
        return city;
    }
    
    public String getProvince() {
        return province;
    }

    public boolean isValid() {
        return hasAddress() &&
                hasCity() &&
                isLatitudeValid() &&
                isLongitudeValid() &&
                hasProvince();
    }

    public boolean isLatitudeValid() {
        double _lat = getLatitude();
        return _lat != 360 && _lat <= 90 && _lat >= -90;
    }
    
    public boolean isLongitudeValid() {
        double _long = getLongitude();
        return _long != 360 && _long <= 180 && _long >= -180;
    }

    public boolean hasCity() {
        String city = getCity();
        return city != null && city.length() > 0;
    }

    public boolean hasProvince() {
        String province = getProvince();
        return province != null && province.length() > 0;
    }

    public boolean hasAddress() {
        String address = getAddress();
        return address != null && address.length() > 0;
    }
    
    void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    void setAddress(String addrStr) {
        this.addrStr = addrStr;
    }
    
    void setCity(String city) {
        this.city = city;
    }
    
    void setProvince(String province) {
        this.province = province;
    }
    
    void setDistrict(String district) {
        this.district = district;
    }
    
    void setStreet(String street) {
        this.street = street;
    }
    
    void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }
}
