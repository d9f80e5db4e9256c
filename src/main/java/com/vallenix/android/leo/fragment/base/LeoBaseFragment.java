/*
 * Common fragment base that binds annotated views with ButterKnife and gives subclasses the shared
 * PrefStore instance.
 */
package com.vallenix.android.leo.fragment.base;

import android.view.View;

import butterknife.ButterKnife;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.base.BaseFragment;

public class LeoBaseFragment extends BaseFragment {
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    @Override
    protected void bindView(com.vallenix.android.solarcommon.fragment.BaseFragment fragment, View view) {
        ButterKnife.bind(fragment, view);
    }

}
