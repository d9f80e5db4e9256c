/*
 * Caps the pages a FragmentAdapter shows. getCount returns the smaller of the subclass's
 * getPageCount and a stored limit. setPageCount, or refreshPageCount with the current page total,
 * changes that limit and calls notifyDataSetChanged only when the value differs.
 */
package com.vallenix.android.leo.adapter;

import androidx.fragment.app.FragmentManager;

import com.vallenix.android.solarcommon.misc.FragmentAdapter;

/**
 * 用于动态加载 page 的 FragmentPagerAdapter，
 * 展示的 page 数量不超过当前设定的数量，可以通过 setPageCount 调整。
 */
public abstract class LeoFragmentPagerAdapter extends FragmentAdapter {
    private int pageCount;

    public LeoFragmentPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public final int getCount() {
        // Example: getPageCount 5 with a limit of 3 shows 3 pages.
        return Math.min(getPageCount(), this.pageCount);
    }

    public void setPageCount(int pageCount) {
        if (pageCount != this.pageCount) {
            this.pageCount = pageCount;
            notifyDataSetChanged();
        }
    }

    public void refreshPageCount() {
        setPageCount(getPageCount());
    }

    public abstract int getPageCount();
}
