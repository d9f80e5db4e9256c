/*
 * Detects when a student's or parent's stored grade is behind the school year, shows a hint with
 * the new grade and asks the server to update it. showGradeUpgradeHint runs a chain of early
 * exits, then counts the school years passed since the grade was last updated. The result is
 * capped at grade 6, logged, shown in UpgradeHintDialog and passed to requestGradeUpdate. The
 * success callback of that request writes the returned user and grade back to UserHelper.
 */
package com.vallenix.android.leo.logic;

import android.os.Bundle;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.constant.AppConstants;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DateUtils;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.exception.DataIllegalException;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 用户年级自动升级检查器。
 * <p>
 */
public class GradeUpgradeChecker extends BaseLogic {


    private static volatile GradeUpgradeChecker instance;

    /**
     * Created once per checker; events are built by chaining extra calls before logEvent.
     */
    private IFrogLogger frogLogger;

    public GradeUpgradeChecker() {
        frogLogger = FrogProxy.createFrogProxy();
    }

    public static GradeUpgradeChecker getInstance() {
        if (instance == null) {
            synchronized (GradeUpgradeChecker.class) {
                if (instance == null) {
                    instance = new GradeUpgradeChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 显示年级自动升级提示。
     */
    public void showGradeUpgradeHint() {
        if (getActivity().getContextDelegate().isFragmentShown(UpgradeDialogFragment.class)) {
            return;
        }

        UserVO user = UserHelper.getInstance().getUser();
        // 仅角色为 0 或 1 的用户检查年级升级
        if (user.getRole() != UserVO.ROLE_STUDENT && user.getRole() != UserVO.ROLE_PARENT) {
            return;
        }

        // Pre-school users have no numbered grade to advance.
        if (user.getGrade() == UserVO.GRADE_PRE_SCHOOL) {
            return;
        }

        // 没有年级更新时间时不升级
        if (user.getGradeUpdatedTime() == 0) {
            return;
        }

        //本地当前年份、月份
        int currentYear = DateUtils.getCurrentYear();
        int currentMonth = DateUtils.getCurrentMonth();

        //服务器返回升级年级的时间
        int gradeUpdateMonth = DateUtils.getMonth(user.getGradeUpdatedTime());
        int gradeUpdateYear = DateUtils.getYear(user.getGradeUpdatedTime());

        //算出来需要升级的年级数，以 7 月为学年分界
        int gap = currentYear - gradeUpdateYear;
        // Example: update month 3 of 2022 and current month 9 of 2023 give 1, then 2 here, as two
        // boundaries have passed; update month 9 of 2022 and current month 3 of 2023 give 1, then
        // 0.
        if (currentMonth >= 7 && gradeUpdateMonth < 7) {
            gap++;
        } else if (currentMonth < 7 && gradeUpdateMonth >= 7) {
            gap--;
        }
        // Grade 6 is the top; a zero or negative gap, as from an update time later than the local
        // clock, means no change.
        if (gap > 0 && user.getGrade() != 6) {
            // Example: grade 5 with a gap of 3 becomes 6, not 8.
            int upgradeGrade = Math.min(user.getGrade() + gap, 6);
            frogLogger
                    .extra("role", user.getRole())
                    .extra("grade", user.getGrade())
                    .extra("grade_time", user.getGradeUpdatedTime())
                    .extra("up_grade", upgradeGrade)
                    .logEvent("upGradeWindows", "display");
            Bundle bundle = new Bundle();
            // Parents see the "your baby" wording, students the "you" wording.
            String who = ResourceUtils.getString(user.getRole() == UserVO.ROLE_PARENT ? R.string.your_baby : R.string.you);
            // grades is indexed from 0 for grade 1.
            bundle.putString("msg", ResourceUtils.getString(R.string.grade_auto_update_hint_format, who, AppConstants.grades[upgradeGrade - 1]));
            getActivity().getContextDelegate().showDialog(UpgradeHintDialog.class, bundle);
            // The request is sent as soon as the dialog is shown, not when the user confirms it.
            requestGradeUpdate(upgradeGrade);
        }
    }

    /**
     * 请求更新用户年级。
     */
    private void requestGradeUpdate(int upgradeGrade) {
        // The body carries only the new grade plus the current role.
        UserVO userVO = UserVO.buildUpdateGrade(upgradeGrade);
        userVO.setRole(UserHelper.getInstance().getRole());
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"),
                JsonUtils.toJson(userVO));
        Call<UserVO> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).updateUserInfo(body);

        call.enqueue(new RequestCallback<UserVO>(getActivity(), call) {
            @Override
            protected boolean shouldShowError() {
                // Failures produce no error UI; the hint already shown stays as it is.
                return false;
            }
            @Override
            protected UserVO convertData(UserVO object) throws DataIllegalException {
                // A null body is rejected as illegal data, so onSuccess never receives null.
                if (object == null) {
                    throw new DataIllegalException("UserVO is invalid");
                }
                return object;
            }

            @Override
            public void onSuccess(UserVO data) {
                super.onSuccess(data);
                // Both the whole user and the grade are written back, so local state follows what
                // the server returned.
                UserHelper.getInstance().updateUser(data);
                UserHelper.getInstance().setGrade(data.getGrade());
            }
        });
    }

    /**
     * Non-cancelable dialog with one confirm button, whose text comes from the "msg" argument set
     * in showGradeUpgradeHint.
     */
    public static class UpgradeHintDialog extends ButtonStyleDialogFragment {
        @Override
        protected boolean isDialogCancelable() {
            return false;
        }
        @Override
        protected CharSequence getMessage() {
            return getArguments().getString("msg");
        }

        @Override
        protected CharSequence getPositiveText() {
            return ResourceUtils.getString(R.string.i_know);
        }

        @Override
        protected CharSequence getNegativeText() {
            return null;
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            // Logs the acknowledgement under the same "upGradeWindows" page used for the display
            // event.
            frogLogger.logClick("upGradeWindows", "know");
        }
    }
}
