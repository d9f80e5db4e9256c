package com.vallenix.android.solarcommon.ui.magic;

import android.view.View;

public interface MagicTarget {
    void startMagic();

    boolean needMagic();

    /**
     * Pixels of the view's height that may still be hidden when the magic starts.
     */
    int showMagicEarly();

    View getView();
}
