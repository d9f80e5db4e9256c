/*
 * Immutable pair of a title and a section string, each with an int size, all fixed by the single
 * constructor and read through getters.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class QuestionSectionData extends BaseData {

    /**
     * Argument order is title, titleSize, section, sectionSize, which differs from the field
     * declaration order.
     */
    public QuestionSectionData(String title, int titleSize, String section, int sectionSize) {
        this.title = title;
        this.titleSize = titleSize;
        this.section = section;
        this.sectionSize = sectionSize;
    }

    private String title;
    private String section;
    private int titleSize;
    private int sectionSize;

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getSectionSize() {
        return sectionSize;
    }
}
