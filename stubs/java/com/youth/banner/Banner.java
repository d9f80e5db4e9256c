/*
 * Stand-in for the youth banner 1.x library (com.youth.banner:banner), which no registry serves.
 * A carousel: each image gets a view from the image loader, the pages loop (one extra page at each
 * end, as the library does) and turn every few seconds once started; a tap reports the image's
 * position to the OnBannerListener.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * The turn delay is fixed at 2000 ms here. The library also defaults to 2000 ms, but there
     * setDelayTime can change it, and this stub has no such setter.
     */
    private static final int DELAY_MS = 2000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int count;
    private int currentItem;

    /**
     * This keeps turning pages even while the user is dragging. The library stops auto-play on
     * touch down and starts it again on release.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                currentItem = currentItem % (count + 1) + 1;
                viewPager.setCurrentItem(currentItem, currentItem != 1);
                handler.postDelayed(turnTask, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Only the pager is added, with no indicator or title views. The library shows a circle
        // indicator by default.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(this);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        this.count = this.imageUrls.size();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds one page per image (plus the two loop pages) and starts turning them.
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        handler.removeCallbacks(turnTask);
        imageViews.clear();
        if (imageLoader != null && count > 0) {
            int pages = count > 1 ? count + 2 : 1;
            for (int i = 0; i < pages; i++) {
                Object url = imageUrls.get(count > 1 ? toRealPosition(i) : 0);
                View view = imageLoader.createImageView(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(getContext(), url, view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(toRealPosition(currentItem));
                        }
                    }
                });
                imageViews.add(view);
            }
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        currentItem = count > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentItem, false);
        if (count > 1) {
            handler.postDelayed(turnTask, DELAY_MS);
        }
        return this;
    }

    /**
     * The image index a page shows: pages 1..count are the images, page 0 repeats the last and
     * page count + 1 the first.
     */
    public int toRealPosition(int position) {
        if (count <= 1) {
            return 0;
        }
        int realPosition = (position - 1) % count;
        return realPosition < 0 ? realPosition + count : realPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            if (currentItem == 0) {
                currentItem = count;
                viewPager.setCurrentItem(currentItem, false);
            } else if (currentItem == count + 1) {
                currentItem = 1;
                viewPager.setCurrentItem(currentItem, false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turnTask);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
