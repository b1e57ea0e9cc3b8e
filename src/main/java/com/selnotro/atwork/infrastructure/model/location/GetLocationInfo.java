/*
 * Carries the result of one location lookup between screens as a Parcelable. Whoever fills it
 * writes the public fields directly, and the getters and isSuccess read them back. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding or moving
 * a field means changing both places together.
 */
package com.selnotro.atwork.infrastructure.model.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of one location lookup. A failed lookup has an error code other than 0.
 */
public class GetLocationInfo implements Parcelable {

    /**
     * Starts at -1, so a newly built instance reports failure through isSuccess until a lookup
     * sets the code to 0.
     */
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

    public GetLocationInfo() {
    }

    /**
     * Reads an int, two doubles and then strings in the same sequence writeToParcel uses; one
     * value read out of turn would shift every later field.
     */
    protected GetLocationInfo(Parcel in) {
        errorCode = in.readInt();
        errorInfo = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        aoiName = in.readString();
    }

    /** Handed back by the place picker as an activity result. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorInfo);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeString(aoiName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the object from a parcel, for example when it comes back inside an
     * activity result intent.
     */
    public static final Creator<GetLocationInfo> CREATOR = new Creator<GetLocationInfo>() {
        @Override
        public GetLocationInfo createFromParcel(Parcel in) {
            return new GetLocationInfo(in);
        }

        @Override
        public GetLocationInfo[] newArray(int size) {
            return new GetLocationInfo[size];
        }
    };

    /**
     * Only an exact 0 counts as success; the -1 default and any other code both mean the lookup
     * failed.
     */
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
