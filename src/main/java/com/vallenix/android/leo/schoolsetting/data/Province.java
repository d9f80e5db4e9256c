package com.vallenix.android.leo.schoolsetting.data;

/**
 * A province of the school setting lists, with its cities as read from the raw provinces lists.
 */
public class Province extends BaseSection {

    private City[] cities;

    public City[] getCities() {
        return cities;
    }
}
