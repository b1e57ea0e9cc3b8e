package com.selnotro.atwork.infrastructure.model.location;

/**
 * The result of one location lookup. A failed lookup has an error code other than 0.
 */
public class GetLocationInfo {

    public int errorCode = -1;

    public String errorInfo = "";

    public double longitude = 0;

    public double latitude = 0;

    public String country = "";

    public String province = "";

    public String city = "";

    public String district = "";

    public String address = "";

    /** The name of the place (building, area) at the location. */
    public String aoiName = "";

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCountry() {
        return country;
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

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }
}
