/*
 * Base class for the logic singletons. It extends Task and gives subclasses the shared PrefStore
 * instance and the activity that SolarCommonHelper currently holds.
 */
package com.vallenix.android.leo.logic;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.SolarCommonHelper;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.task.Task;

/**
 * Base for logic classes. getPrefStore() hands out the shared PrefStore.
 */
public class BaseLogic extends Task {

    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    protected FbActivity getActivity() {
        return SolarCommonHelper.getInstance().getActivity();
    }
}
