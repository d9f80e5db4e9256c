/*
 * Adds a fragment to a FragmentActivity only when none is already present, using the fragment
 * class name as the tag, and lets callers test for it later. showFragment stamps the arguments
 * with the activity's hash through putComponentHash, commits, and runs pending transactions at
 * once. Because the commit runs immediately, isFragmentShown sees the fragment as soon as
 * showFragment returns.
 */
package com.vallenix.android.leo.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vallenix.android.solarcommon.util.ApeLog;

public class FragmentUtils {
    public static <T extends Fragment> T showFragment(FragmentActivity activity, Class<T> clazz, Bundle args) {
        try {
            // An existing fragment found under the class-name tag is returned as is. The args
            // passed in are then ignored and its original arguments are kept.
            T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
            if (fragment != null) {
                return fragment;
            }

            // newInstance needs a public no-argument constructor. If that construction fails, as
            // with any other exception in this block, the method logs the error and returns null.
            fragment = clazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            putComponentHash(args, activity);
            fragment.setArguments(args);

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // DialogFragments are added without a container. Other fragments are
            // placed in android.R.id.content.
            if (fragment instanceof androidx.fragment.app.DialogFragment) {
                transaction.add(fragment, clazz.getName());
            } else {
                transaction.add(android.R.id.content, fragment, clazz.getName());
            }
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved. executePendingTransactions then makes the fragment attached and findable
            // before it is returned.
            transaction.commitAllowingStateLoss();

            activity.getSupportFragmentManager().executePendingTransactions();
            return fragment;
        } catch (Exception e) {
            ApeLog.error(activity, e);
            return null;
        }
    }

    public static <T extends Fragment> boolean isFragmentShown(FragmentActivity activity, Class<T> clazz) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
            // The class must match exactly, so a subclass stored under the parent's tag does not
            // count as shown.
            return fragment != null && fragment.getClass() == clazz;
        } catch (Exception e) {
            return false;
        }
    }

    public static void putComponentHash(Bundle bundle, FragmentActivity activity) {
        // Stores the activity's identity hash under "component_hash", so the fragment can carry
        // which activity instance created it.
        bundle.putInt("component_hash", activity.hashCode());
    }
}
