/*
 * Extends DimenUtils, so its static dimension helpers can be called through this class; also holds
 * the empty-view id.
 */
package com.zensazo.android.common.ui.empty;

import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.ui.R;

public class EmptyView extends DimenUtils {

    private static final int emptyViewId = R.id.ytkui_empty_view;
}
