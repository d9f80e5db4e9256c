// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves: a tab
// bar that shows one title view per page and an indicator under the current one, and follows a ViewPager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
