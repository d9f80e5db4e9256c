/*
 * Base pager adapter over FragmentStatePagerAdapter that keeps the given FragmentManager;
 * subclasses supply the pages and the count.
 */
package com.vallenix.android.solarcommon.misc;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Basic fragments adapter.
 */
public abstract class FragmentAdapter extends FragmentStatePagerAdapter {
  private final FragmentManager fragmentManager;

  public FragmentAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
    this.fragmentManager = fragmentManager;
  }
}
