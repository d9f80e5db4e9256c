/*
 * List row that shows a status view such as loading, failed, no network or an empty list, with an
 * optional height and a hash value. Setters return this, so a row can be built in one chained
 * expression. The nested enum supplies each state's image resource, tip text and button text
 * through the StateInfo interface.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solar.common.data.StateData.StateInfo;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public class StateData extends BaseMultiTypeData {
    private StateViewState state;
    /**
     * Defaults to -1 until setHeight is called.
     */
    private int height = -1;
    private int hash = 0;

    public StateViewState getState() {
        return state;
    }

    /**
     * Returns this, as do setHeight and setHash, so calls chain: new
     * StateData().setState(StateViewState.loading).setHeight(200).
     */
    public StateData setState(StateViewState state) {
        this.state = state;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public StateData setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHash() {
        return hash;
    }

    public StateData setHash(int hash) {
        this.hash = hash;
        return this;
    }

    /**
     * Tip and button strings are resolved with ResourceUtils.getString once, when the enum class
     * is first initialized, so they keep the text of that moment for the life of the process.
     */
    public enum StateViewState implements StateInfo {
        /**
         * Each constant passes the image resource, svg id, tip and button text in that order.
         * Every constant here passes 0 for the svg id, and those without a second text pass an
         * empty button string.
         */
        loading(R.drawable.eagle_book_loading, 0, ResourceUtils.getString(R.string.loading), ""),
        failed(R.mipmap.eagle_quiz_load_failed, 0, ResourceUtils.getString(R.string.loading_failed),
                ResourceUtils.getString(R.string.click_to_retry)),
        noNetwork(R.mipmap.eagle_quiz_load_failed, 0, ResourceUtils.getString(R.string.network_is_not_available),
                ResourceUtils.getString(R.string.click_to_retry)),
        emptyQueryHistory(0, 0, ResourceUtils.getString(R.string.no_check_history), ""),
        emptyExamHistory(0, 0, ResourceUtils.getString(R.string.no_exercise_history), ""),
        downloadFailed(0, 0, ResourceUtils.getString(R.string.download_fail_and_retry), ""),
        exportPdfFailed(0, 0, ResourceUtils.getString(R.string.generate_question_error_and_retry), ""),
        emptyWrongBookQuizList(R.mipmap.empty_wrongbook_quiz, 0,
                ResourceUtils.getString(R.string.wrong_quiz_will_auto_collect),
                ResourceUtils.getString(R.string.take_quiz_collect_wrong)),
        emptyWrongBookQueryList(R.mipmap.empty_wrongbook_query, 0,
                ResourceUtils.getString(R.string.wrong_query_will_auto_collect),
                ResourceUtils.getString(R.string.take_query_collect_wrong)),
        emptyVideoList(0, 0, ResourceUtils.getString(R.string.no_animation_course), ""),
        emptySchoolRank(R.mipmap.practice_img_rank_default_school, 0,
                ResourceUtils.getString(R.string.fill_school_info_hint),
                ResourceUtils.getString(R.string.complex_info_and_start_competition)),
        emptyExerciseRankList(0, 0, ResourceUtils.getString(R.string.new_to_exercise),
                ResourceUtils.getString(R.string.exercise_immediately)),
        emptyCityRank(R.mipmap.practice_img_rank_default_city, 0,
                ResourceUtils.getString(R.string.allow_location_permission),
                ResourceUtils.getString(R.string.open_gps_permission_and_start));

        private int resId;
        private int svgId;
        /**
         * Typed CharSequence to match getTip, while the constructor stores a String.
         */
        private CharSequence tip;
        private String button;

        StateViewState(int resId, int svgId, String tip, String button) {
            this.resId = resId;
            this.svgId = svgId;
            this.tip = tip;
            this.button = button;
        }

        @Override
        public int getResId() {
            return resId;
        }

        @Override
        public int getSvgId() {
            return svgId;
        }

        @Override
        public CharSequence getTip() {
            return tip;
        }

        public String getButton() {
            return button;
        }
    }
}
