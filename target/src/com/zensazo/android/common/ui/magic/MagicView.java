package com.zensazo.android.common.ui.magic;

import android.view.View;

/**
 * A view that animates itself once scrolled into sight.
 */
public interface MagicView {

    void startMagic();

    boolean needMagic();

    View getView();

    // 多大高度就开始做动画（默认是全部露出再开始）
    int showMagicEarly();
}
