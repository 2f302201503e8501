/*
 * A plain mutable holder with text place names and numeric coordinates. The strings start null and
 * the coordinates start at 0.0 until the setters are called.
 */
package com.galtafen.location;

/**
 * One location fix, as LocationManager hands it to its observers.
 */
public class LocationBean {
    private String city;
    private String province;
    /**
     * Kept as a string like the names, so any leading zeros or letters in a code survive
     * unchanged.
     */
    private String cityCode;
    /**
     * Doubles default to 0.0, so a bean whose setters were never called reads as the point 0,0.
     */
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
