package com.vallenix.android.leo.schoolsetting.data;

import com.vallenix.android.solarcommon.data.BaseData;

/**
 * The city found for a location and the schools nearest to it.
 */
public class GpsSchools extends BaseData {

    private City city;
    private School[] schools;

    public City getCity() {
        return city;
    }

    public School[] getSchools() {
        return schools;
    }
}
