/*
 * Immutable once built: a user id, a gaokaoYear and a role, with role codes 0 for student, 1 for
 * parent and 2 for teacher.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class UserGradeVO extends BaseData {
    // 0 学生 1 家长 2 老师
    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_PARENT = 1;
    public static final int ROLE_TEACHER = 2;

    private int userId;
    private int gaokaoYear;
    // 0 学生 1 家长 2 老师
    private int role;

    /**
     * Leaves every field at 0, which makes role equal to ROLE_STUDENT.
     */
    public UserGradeVO() {
    }

    public UserGradeVO(int userId, int gaokaoYear, int role) {
        this.userId = userId;
        this.gaokaoYear = gaokaoYear;
        this.role = role;
    }

    public int getUserId() {
        return userId;
    }

    public int getGaokaoYear() {
        return gaokaoYear;
    }

    public int getRole() {
        return role;
    }
}
