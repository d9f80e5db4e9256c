package com.vallenix.android.leo.data;

/**
 * The two semesters of a school year, in the order of the semester choices. DEFAULT stands for no
 * semester chosen. The ids are the semester ids the server takes.
 */
public enum SemesterType {
    ONE(1, "1st semester"),
    TWO(2, "2nd semester"),
    DEFAULT(0, "");

    private final int id;
    private final String fullName;

    SemesterType(int id, String fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
