/*
 * Wraps the current user's data in PrefStore. It reads the avatar, nickname, school, points and
 * role, writes points, grade and age, and loads the avatar into an ImageView with Glide. Each
 * writer takes the stored user through getUser, changes one field and saves the whole user back.
 * When no user is stored, a blank UserVO carrying only that field is saved.
 */
package com.vallenix.android.leo.user;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.UserPointVO;
import com.vallenix.android.leo.data.Grade;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.UserAgeChangedEvent;
import com.vallenix.android.leo.schoolsetting.data.UserPhaseInfo;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {
    private static volatile UserHelper instance;

    private UserHelper() {
    }

    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    private PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    public boolean hasAvatarId() {
        // Returns true when a current-user phone is stored; the avatar id itself is not checked.
        return StringUtils.isNotEmpty(getPrefStore().getCurrentUserPhone());
    }

    public String getAvatarId() {
        UserVO currentUser = getPrefStore().getCurrentUser();
        if (currentUser != null) {
            return currentUser.getAvatarId();
        }
        return "";
    }

    /**
     * Never returns null. With no stored user, a new blank UserVO is returned but not saved.
     */
    public UserVO getUser() {
        UserVO user = getPrefStore().getCurrentUser();
        if (user == null) {
            user = new UserVO();
        }
        return user;
    }

    public UserPhaseInfo getUserPhaseInfo() {
        return getPrefStore().getUserPhaseInfo();
    }

    public void setUserPhaseInfo(UserPhaseInfo phaseInfo) {
        getPrefStore().setUserPhaseInfo(phaseInfo);
    }

    /**
     * Falls back to the not_fill_nick_name string resource.
     */
    public String getDefaultNickName() {
        return getNickNameOrDefault(ResourceUtils.getString(R.string.not_fill_nick_name));
    }

    /**
     * Falls back to the given text when the stored nickname is empty.
     */
    public String getNickNameOrDefault(String defaultNickname) {
        if (StringUtils.isNotEmpty(getPrefStore().getUserNickname())) {
            return getPrefStore().getUserNickname();
        } else {
            return defaultNickname;
        }
    }

    public String getRealName() {
        return getPrefStore().getUserDefaultNickname();
    }

    public String getSchoolId() {
        UserPhaseInfo userPhaseInfo = getUserPhaseInfo();
        // The numeric school id is turned into text, so 12 becomes "12". With no phase info the
        // result is empty.
        return userPhaseInfo != null ? String.valueOf(userPhaseInfo.getSchoolId()) : "";
    }

    public String getSchoolName() {
        UserPhaseInfo userPhaseInfo = getUserPhaseInfo();
        if (userPhaseInfo != null && userPhaseInfo.getSchoolName() != null) {
            return userPhaseInfo.getSchoolName();
        } else {
            return "";
        }
    }

    /**
     * Returns the points of the first entry whose type is 4. Returns -1 when the list is missing
     * or empty, or when no entry has that type.
     */
    public int getTypeFourPoints() {
        List<UserPointVO> pointVOList = getPrefStore().getPointList();
        if (!CollectionUtils.isEmpty(pointVOList)) {
            for (UserPointVO userPointVO : pointVOList) {
                if (userPointVO.getType() == 4) {
                    return userPointVO.getPoints();
                }
            }
        }
        return -1;
    }

    /**
     * setPoints, setGrade and setAge each save the whole user, and only setAge posts an event.
     */
    public void setPoints(int points) {
        UserVO user = getUser();
        user.setPoints(points);
        getPrefStore().setCurrentUser(user);
    }

    /**
     * Stores the user as the current one (PrefStore also refreshes the stored grade label from
     * it).
     */
    public void updateUser(UserVO user) {
        getPrefStore().setCurrentUser(user);
    }

    /**
     * Writes the grade id into the current user and saves it, as setAge does for the age. The grade
     * name is left empty, as UserVO.buildUpdateGrade does.
     */
    public void setGrade(int grade) {
        UserVO user = getUser();
        user.setGrade(new Grade(grade, ""));
        getPrefStore().setCurrentUser(user);
    }

    public int getRole() {
        UserVO user = getUser();
        return user != null ? user.getRole() : -1;
    }

    public void setAge(int age) {
        UserVO user = getUser();
        user.setAge(age);
        getPrefStore().setCurrentUser(user);
        // Posted after saving, so subscribers that read the user from PrefStore see the new age.
        EventBus.getDefault().post(new UserAgeChangedEvent());
    }

    public void loadAvatar(Fragment fragment, ImageView imageView, int defaultHead) {
        if (fragment != null) {
            loadAvatar(fragment.getContext(), imageView, defaultHead);
        }
    }

    public void loadAvatar(Context context, ImageView imageView, int defaultHead) {
        String avatarId = getAvatarId();
        String avatarUrl = "";
        // With no avatar id the URL stays empty, and loadImage shows the default head instead.
        if (!StringUtils.isEmpty(avatarId)) {
            avatarUrl = ServerConfig.getDefaultThumbnailUrl(avatarId);
        }
        loadImage(context, imageView, avatarUrl, defaultHead);
    }

    public void loadImage(Context context, ImageView imageView, String url, int defaultIcon) {
        // A non-empty URL with a null context does nothing.
        if (!StringUtils.isEmpty(url)) {
            if (context != null) {
                Glide.with(context)
                        .load(url)
                        .placeholder(defaultIcon)
                        .apply(new RequestOptions().circleCrop())
                        .into(imageView);
            }
        } else {
            if (imageView != null) {
                if (context != null) {
                    // Clearing first cancels any Glide request still aimed at the view, so a late
                    // result cannot overwrite the default icon.
                    Glide.with(context).clear(imageView);
                }
                imageView.setImageResource(defaultIcon);
            }
        }
    }

    /**
     * A null fragment leaves the view untouched.
     */
    public void loadImage(Fragment fragment, ImageView imageView, String url, int defaultIcon) {
        if (fragment != null) {
            loadImage(fragment.getContext(), imageView, url, defaultIcon);
        }
    }
}
