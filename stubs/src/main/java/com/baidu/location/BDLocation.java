/*
 * Stand-in for the Baidu location SDK's fix: what Android's location service has. Coordinates are
 * Android's own (WGS84, not turned into Baidu's bd09ll); the address fields are Geocoder's and stay
 * null when the option asks for none or Geocoder has no answer.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
