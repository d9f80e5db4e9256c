/*
 * Once registered with a fragment manager, it applies the status bar mask to each dialog fragment
 * every time that fragment resumes and leaves all other fragments alone.
 */
package com.vallenix.android.leo.fragmentlifecycle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vallenix.android.solar.common.util.StatusBarMaskHelper

class FragmentCallbacks() : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        super.onFragmentResumed(fm, fragment)
        if(fragment is DialogFragment)
            StatusBarMaskHelper.applyMaskToFragment(fragment)
    }
}
