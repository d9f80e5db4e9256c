/*
 * A horizontal tab strip tied to a ViewPager that draws an underline below the selected tab.
 * setTabItemTitles builds one centered TextView per title, each as wide as the layout width (or
 * the screen width) divided by the visible tab count, and makes each tab select its page on click.
 * setViewPager installs a page listener that recolors tabs when a page is selected and moves the
 * underline while paging, and passes each event on to the optional PageChangeListener. The
 * underline's x offset is mInitTranslationX, which centers it in the first tab and is recomputed
 * by resetTabLine, plus mTranslationX, which scroll sets. When there are more tabs than fit,
 * scroll also scrolls the layout's own content so the tab being approached comes into view.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    public interface TabClickListener {
        void onTabClick(View v);
    }
    
    public interface PageChangeListener {
        void onPageSelected(int position);
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onScrollStateChanged(int state);
    }
    
    /**
     * The default underline width is this fraction of one tab's width.
     */
    private final static float RATIO_LINE = 0.7f;
    private final static int COUNT_DEFAULT_TAB = 2;

    public ViewPager mViewPager;
    private Paint mPaint;
    protected float mTranslationX;
    /**
     * Number of tabs that share the width; it divides every tab width and underline offset.
     */
    protected int mTabVisibleCount = COUNT_DEFAULT_TAB;
    /**
     * A Typeface style constant applied to the highlighted tab; -1 leaves the style unchanged.
     */
    private int selectedTypeface = -1;
    private int customLineHeight = ToastUtils.dpToPx(2);
    protected int textColorNormal;
    protected int textColorHighlight;
    protected List<String> mTabTitles;
    private List<TabClickListener> listenerList = null;
    private PageChangeListener onPageChangeListener;

    protected int mLineWidth;
    protected int mInitTranslationX;
    private int customLineWidth;

    /**
     * if > 0, use it
     */
    protected int customTextSizeDp = -1;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Read from the item_count attribute; a negative value falls back to COUNT_DEFAULT_TAB.
        mTabVisibleCount = a.getInt(R.styleable.ViewPagerIndicator_item_count,
                COUNT_DEFAULT_TAB);
        if (mTabVisibleCount < 0)
            mTabVisibleCount = COUNT_DEFAULT_TAB;
        a.recycle();

        textColorNormal = getResources().getColor(R.color.dark_gray);
        textColorHighlight = getResources().getColor(R.color.blank_input_divider_focused);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.text_answer_input));
        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(customLineHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the underline's x offset and one pixel below the bottom edge. The
        // line is then drawn half its stroke height above that origin, so the stroke ends at the
        // bottom.
        canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
        canvas.drawLine(0, - customLineHeight / 2, mLineWidth, - customLineHeight / 2, mPaint);
        canvas.restore();
        // The line is drawn before the children, so the tab text paints over it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetTabLine();
    }

    protected void resetTabLine() {
        if (customLineWidth > 0) {
            mLineWidth = customLineWidth;
        }
        else {
            // With width 1080 and 2 tabs, each tab is 540 and the line is (int) 378.0 = 378. The
            // start offset is then 540 / 2 - 378 / 2 = 81, which centers the line in the first
            // tab.
            mLineWidth = (int) (getWidth() / mTabVisibleCount * RATIO_LINE);
        }
        mInitTranslationX = getWidth() / mTabVisibleCount / 2 - mLineWidth / 2;
        postInvalidate();
    }

    public void setVisibleTabCount(int count) {
        // Clamped to at least 1 so the width divisions always have a positive divisor.
        this.mTabVisibleCount = Math.max(count, 1);
        resetTabLine();
    }

    public void setTabItemTitles(List<String> titles) {
        // A null or empty list is ignored, and the existing tabs stay.
        if (titles != null && titles.size() > 0) {
            removeAllViews();
            mTabTitles = titles;
            for (String title : mTabTitles) {
                addView(generateTextView(title));
            }
            // Click handlers are attached again because the child views were just replaced.
            setItemClickEvent();
        }
    }

    /**
     * Listeners are matched to tabs by index. Tabs past the end of the list only switch pages.
     */
    public void setTabOnClickListener(List<TabClickListener> listenerList) {
        this.listenerList = listenerList;
    }

    public void setCustomLineWidth(int width) {
        this.customLineWidth = width;
        resetTabLine();
    }
    
    public void setCustomLineHeight(int height) {
        this.customLineHeight = height;
        // The stroke width is updated too, because dispatchDraw uses both the paint stroke and
        // customLineHeight.
        mPaint.setStrokeWidth(height);
        postInvalidate();
    }

    public void setCustomColors(@ColorInt int textColorHighlight, @ColorInt int textColorNormal, @ColorInt int lineColor) {
        this.textColorNormal = textColorNormal;
        this.textColorHighlight = textColorHighlight;
        if (mPaint != null) {
            mPaint.setColor(lineColor);
            resetTabLine();
        }
    }

    public void setSelectedTypeface(int selectedTypeface) {
        this.selectedTypeface = selectedTypeface;
    }

    /**
     * Only stored. It reaches tabs built later by generateTextView, or existing tabs the next time
     * resetTextViewColor runs.
     */
    public void setCustomTextColor(@ColorInt int textColorNormal) {
        this.textColorNormal = textColorNormal;
        postInvalidate();
    }
    
    /**
     * Read only in generateTextView, so it applies to tabs built after this call.
     */
    public void setCustomTextSizeDp(int textSizeDp) {
        this.customTextSizeDp = textSizeDp;
        postInvalidate();
    }
    
    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }
    
    /**
     * Call after the tabs exist, because highLightTextView looks up the child at pos.
     * ViewPager.setOnPageChangeListener keeps a single listener, so this one replaces any listener
     * set that way before.
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        this.mViewPager = viewPager;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetTextViewColor();
                highLightTextView(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(pos);
        // Highlighted directly as well, since selecting the page that is already current may not
        // fire onPageSelected.
        highLightTextView(pos);
    }

    public void highLightTextView(int pos) {
        // An out-of-range position gives null here, which fails the instanceof check, so nothing
        // happens.
        View view = getChildAt(pos);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(textColorHighlight);
            if (selectedTypeface >= 0) { //对于外部设定了选中的字体，就使用选中的样式
                tv.setTypeface(null, selectedTypeface);
            }
        }
    }

    public void resetTextViewColor() {
        for (int i = 0;i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColorNormal);
                ((TextView) view).setTypeface(null, Typeface.NORMAL); // 重置字体样式
            }
        }
    }

    public void setItemClickEvent() {
        final int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int position = i;
            View childView = getChildAt(i);
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        // mViewPager must be set by setViewPager before any enabled tab is
                        // clicked.
                        mViewPager.setCurrentItem(position);
                        if (listenerList != null && listenerList.size() > position) {
                            listenerList.get(position).onTabClick(v);
                        }
                    }
                }
            });
        }
    }
    
    protected TextView generateTextView(String title) {
        TextView tv = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Fixed layout widths are used as they are. Unset, zero or negative special values such as
        // MATCH_PARENT fall back to the screen width.
        int width = getLayoutParams() == null ? 0 : getLayoutParams().width;
        if (width <= 0) {
            width = getScreenWidth();
        }
        // For example, 1080 px across 3 visible tabs gives each tab 360 px.
        lp.width = width / mTabVisibleCount;

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(textColorNormal);
        tv.setText(title);

        if (customTextSizeDp > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, customTextSizeDp);
        } else {
            // Text is 16sp unless customTextSizeDp is positive.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        tv.setLayoutParams(lp);
        return tv;
    }
    
    public void scroll(int position, float offset) {
        // The underline moves in proportion to paging progress. With width 1080, 2 tabs, position
        // 0 and offset 0.5, it shifts 540 * 0.5 = 270.
        mTranslationX = getWidth() / mTabVisibleCount * (position + offset);
        // Content scrolling uses the screen width, matching the tab widths set in onFinishInflate.
        int tabWidth = getScreenWidth() / mTabVisibleCount;
        // The layout scrolls only while paging forward, from position count - 2 onward, and only
        // when there are more tabs than fit. For example, with 3 visible tabs 360 wide, position 2
        // at offset 0.5 scrolls to (2 - 1) * 360 + 180 = 540.
        if (offset > 0f && position >= (mTabVisibleCount - 2) &&
        		getChildCount() > mTabVisibleCount) {
            if (mTabVisibleCount == 1) {
            	this.scrollTo(position * tabWidth + (int) (tabWidth * offset), 0);
            } else {
                this.scrollTo((position - (mTabVisibleCount - 2)) * tabWidth
                        + (int) (tabWidth * offset), 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Handles tabs declared in XML: weights are cleared, each tab gets a fixed width of screen
        // width / visible count, and click handling is added.
        int cCount = getChildCount();
        if (cCount == 0) {
            return;
        }
        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.weight = 0;
            lp.width = getScreenWidth() / mTabVisibleCount;
            view.setLayoutParams(lp);
        }
        setItemClickEvent();
    }

    /**
     * Returns the full width of the default display in pixels, not this view's width.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
