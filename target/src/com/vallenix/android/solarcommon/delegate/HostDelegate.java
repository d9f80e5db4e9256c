package com.vallenix.android.solarcommon.delegate;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.fragment.BaseFragment;

public class HostDelegate extends ContextDelegate {

    private BaseFragment host;

    public HostDelegate(BaseFragment fragment) {
        this.host = fragment;
    }

    /**
     * Unlike FragmentDelegate, nothing is refreshed here on restore.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // pass
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return host.getActivity();
    }

    @Override
    protected BroadcastConfigProvider getConfigProvider() {
        return host;
    }

    @Override
    public boolean isFinished() {
        // A detached fragment counts as finished. An FbActivity without a delegate also counts as
        // finished.
        if (getFragmentActivity() == null) {
            return true;
        }

        if (getFragmentActivity() instanceof FbActivity) {
            final FbActivity activity = (FbActivity) getFragmentActivity();
            if (activity.getContextDelegate() == null) {
                return true;
            }

            return activity.getContextDelegate().isFinished();
        } else {
            // isDestroyed exists only from API 17, so older devices always report running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getFragmentActivity().isDestroyed();
            } else {
                return false;
            }
        }

    }
}
