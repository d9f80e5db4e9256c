package com.vallenix.android.solarcommon.delegate;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;

public class FragmentDelegate extends ContextDelegate {

    private BaseDialogFragment mFragment;

    public FragmentDelegate(BaseDialogFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected BroadcastConfigProvider getConfigProvider() {
        return mFragment;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // A re-created activity is a new object whose hashCode may differ, so the stored hash is
        // refreshed to keep DialogIntent matching. This relies on non-null arguments, which
        // createFragment always sets.
        putComponentHash(mFragment.getArguments(), getFragmentActivity());
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return mFragment.getActivity();
    }

    @Override
    public boolean isFinished() {
        // No activity counts as finished. FbActivity hosts defer to their own delegate. Other
        // activities use isDestroyed on API 17 and up, and count as running below that.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getFragmentActivity().isDestroyed();
            } else {
                return false;
            }
        }

    }
}
