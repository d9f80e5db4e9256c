/*
 * Describes a list row that shows a loading, failed or empty state, with an optional fixed height
 * and a centred-image flag. Setters return this, so a row is built as one chain. StateViewState
 * supplies the three built-in states, each with an image id and a tip string.
 */
package com.vallenix.android.solar.common.data;

import androidx.annotation.StringRes;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.util.ResourceUtils;

public class StateData extends BaseMultiTypeData {

    private StateInfo state;
    /**
     * -1 until setHeight is called.
     */
    private int height = -1;
    private boolean isImageCenter = false;

    public StateInfo getState() {
        return state;
    }

    public StateData setState(StateInfo state) {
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

    public StateData setImageCenter() {
        // Can only turn the flag on; no method turns it back off.
        isImageCenter = true;
        return this;
    }

    public boolean isImageCenter() {
        return isImageCenter;
    }

    public interface StateInfo {
        public int getResId();
        public int getSvgId();
        public CharSequence getTip();
    }

    public static enum StateViewState implements StateInfo{
        /**
         * Loading has a drawable id and svgId 0; failed and empty have a raw svg id and resId 0,
         * so each state fills exactly one of the two image ids.
         */
        loading(R.drawable.solar_common_drawable_loading_monkey, 0, R.string.solar_common_state_loading),
        failed(0, R.raw.solar_common_monkey_failed, R.string.solar_common_state_load_fail),
        empty(0, R.raw.solar_common_default_monkey_empty, R.string.solar_common_state_empty);

        private int resId;
        private int svgId;
        private String tip;

        private StateViewState(int resId, int svgId, @StringRes int tipId) {
            this.resId = resId;
            this.svgId = svgId;
            // The tip is resolved once, when the enum class is initialised, so later changes to
            // string resources do not reach these constants.
            this.tip = ResourceUtils.getString(tipId);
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
        public String getTip() {
            return tip;
        }
    }
}
