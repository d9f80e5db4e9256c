// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves: a tab
// bar that shows one title view per page and an indicator under the current one, and follows a ViewPager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    private Runnable observer;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    public final void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
