package com.zensazo.android.common.ui.magic;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MagicManager {

    private Rect bounds;
    private List<MagicView> views;

    public MagicManager() {
        bounds = new Rect();
        views = new ArrayList<MagicView>();
    }

    /**
     * Registering the same view twice has no effect.
     */
    public void register(MagicView view) {
        if (views.contains(view)) {
            return;
        }
        views.add(view);
    }

    /**
     * Starts each view that needs animation and is partly on screen. Its visible height must reach
     * its measured height minus showMagicEarly.
     */
    public void startVisibleMagic() {
        for (MagicView magicView : views) {
            View view = magicView.getView();
            if (!magicView.needMagic()) {
                continue;
            }
            if (!view.getGlobalVisibleRect(bounds)) {
                continue;
            }
            if (bounds.height() >= view.getMeasuredHeight() - magicView.showMagicEarly()) {
                magicView.startMagic();
            }
        }
    }

}
