// Stand-in for the Baidu Location SDK's location: this one carries no fix (no city, no province).
package com.baidu.location;

public class BDLocation {

    public String getCity() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
