/*
 * Holds an id and a name for a list entry, plus flags that mark it as a section header, as
 * clickable and as a GPS-derived city. It extends BaseData and adds plain accessors.
 */
package com.vallenix.android.leo.schoolsetting.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class BaseSection extends BaseData {

    protected int id;
    protected String name;
    protected boolean isSection = false;
    protected boolean isClickable = true;
    /**
     * Marked transient, so Java serialization and any serializer that honours the modifier skip
     * it, and a restored object reads false.
     */
    private transient boolean isGpsCity = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isSection() {
        return isSection;
    }

    public boolean isGpsCity() {
        return isGpsCity;
    }

    public void setGpsCity(boolean gpsCity) {
        isGpsCity = gpsCity;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Copies only id and name. The result is a plain BaseSection even for a subclass, with
     * isSection false, isClickable true and isGpsCity false.
     */
    public BaseSection copy() {
        BaseSection section = new BaseSection();
        section.id = this.id;
        section.name = this.name;
        return section;
    }
}
