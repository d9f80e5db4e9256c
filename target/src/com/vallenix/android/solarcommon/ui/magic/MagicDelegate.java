package com.vallenix.android.solarcommon.ui.magic;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Targets are kept in order without duplicates. Nothing here ever removes one.
 */
public class MagicDelegate {
    private List<MagicTarget> magicViews;
    private Rect visibleRect;

    public MagicDelegate() {
        visibleRect = new Rect();
        magicViews = new ArrayList<>();
    }

    public void register(MagicTarget target) {
        if (!magicViews.contains(target)) {
            magicViews.add(target);
        }
    }

    public void startVisibleMagic() {
        for (MagicTarget magicView : magicViews) {
            View view = magicView.getView();
            // Example: a height of 100 with showMagicEarly 20 starts the magic once 80 pixels are
            // on screen.
            if (magicView.needMagic()
                    && view.getGlobalVisibleRect(visibleRect)
                    && visibleRect.height() >= view.getMeasuredHeight() - magicView.showMagicEarly()) {
                magicView.startMagic();
            }
        }
    }
}
