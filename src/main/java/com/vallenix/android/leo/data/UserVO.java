/*
 * User profile with nickname, avatar, points, age, grade and role, plus update timestamps and a
 * bind flag. Static builders create objects that carry a single changed field. isUserGradeComplete
 * checks that both role and grade hold accepted values.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class UserVO extends BaseData {

    public static final int ROLE_STUDENT = 0;
    public static final int ROLE_PARENT = 1;
    public static final int ROLE_TEACHER = 2;

    public static final int MIN_AGE = 3;
    public static final int MAX_AGE = 14;

    public static final int GRADE_PRE_SCHOOL = 100;

    private String nickname;
    /**
     * Serialized by Gson under the JSON key "avatar".
     */
    @SerializedName("avatar")
    private String avatarId;
    private int points;
    private int age;
    private Grade grade;
    /**
     * Starts at -1, which matches no role constant, so an unset role fails isUserGradeComplete.
     */
    private int role = -1;

    /**
     * 昵称最近修改时间
     */
    private long nicknameUpdatedTime = 0L;
    /**
     * 最近年级修改时间
     */
    private long gradeUpdatedTime;
    /**
     * 是否绑定了微信服务
     */
    private boolean hasBindWxSrv;
    /**
     * 默认昵称
     */
    private String defaultNickname;

    public String getNickname() {
        return nickname;
    }

    public String getAvatarId() {
        return avatarId;
    }

    /**
     * Returns 0 when no Grade is set, a value outside both accepted grade ranges.
     */
    public int getGrade() {
        return grade == null ? 0 : grade.getId();
    }

    public int getPoints() {
        return points;
    }

    public int getAge() {
        return age;
    }

    /**
     * Inclusive bounds: 3 and 14 pass, 2 and 15 fail.
     */
    public boolean isAgeValid() {
        return age >= MIN_AGE && age <= MAX_AGE;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Every other field keeps its default, including role -1 and a null grade, so only the avatar
     * carries a value.
     */
    public static UserVO buildUpdateAvatarId(String avatarId) {
        UserVO user = new UserVO();
        user.setAvatarId(avatarId);
        return user;
    }

    public static UserVO buildUpdateNickname(String nickname) {
        UserVO user = new UserVO();
        user.setNickname(nickname);
        return user;
    }

    /**
     * Wraps the number in a Grade with an empty second argument; getGrade reads back only the id.
     */
    public static UserVO buildUpdateGrade(int grade) {
        UserVO user = new UserVO();
        user.setGrade(new Grade(grade, ""));
        return user;
    }

    public long getNicknameUpdatedTime() {
        return nicknameUpdatedTime;
    }

    public long getGradeUpdatedTime() {
        return gradeUpdatedTime;
    }

    public boolean getHasBindWxSrv() {
        return hasBindWxSrv;
    }

    public String getDefaultNickname() {
        return defaultNickname;
    }

    public boolean isUserGradeComplete() {
        int grade = getGrade();
        // Role must be 0, 1 or 2, and grade either 100 or 1 through 6. Role 1 with grade 3 passes,
        // while grade 7 or 0 fails.
        return (role == ROLE_STUDENT || ROLE_PARENT == role || ROLE_TEACHER == role) && (grade == GRADE_PRE_SCHOOL || (grade >= 1 && grade <= 6));
    }
}
