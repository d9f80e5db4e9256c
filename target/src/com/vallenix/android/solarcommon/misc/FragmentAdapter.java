package com.vallenix.android.solarcommon.misc;

import androidx.fragment.app.f;
import androidx.fragment.app.i;

/**
 * Basic fragments adapter.
 */
public abstract class FragmentAdapter extends i {
  private final f fragmentManager;

  /**
   * The same manager goes to the superclass and into this field.
   */
  public FragmentAdapter(f fragmentManager) {
    super(fragmentManager);
    this.fragmentManager = fragmentManager;
  }
}
