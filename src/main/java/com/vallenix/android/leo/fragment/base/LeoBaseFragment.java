package com.vallenix.android.leo.fragment.base;

import android.view.View;

import butterknife.ButterKnife;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.base.BaseFragment;
import com.vallenix.android.solarcommon.fragment.CommonFragment;

public class LeoBaseFragment extends BaseFragment {
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    @Override
    protected void bindView(CommonFragment fragment, View view) {
        ButterKnife.bind(fragment, view);
    }

}
