// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves: a tab
// bar that shows one title view per page and an indicator under the current one, and follows a ViewPager.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
