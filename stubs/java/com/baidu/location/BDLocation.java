// Stand-in for the Baidu location SDK's BDLocation: one fix with its address, as LocationClient
// reports it.
package com.baidu.location;

public class BDLocation {

    private final String mProvince;
    private final String mCity;
    private final String mDistrict;

    BDLocation(String province, String city, String district) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
