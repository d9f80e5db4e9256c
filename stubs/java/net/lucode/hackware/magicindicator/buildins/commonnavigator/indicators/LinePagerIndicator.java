// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves: a tab
// bar that shows one title view per page and an indicator under the current one, and follows a ViewPager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom of the navigator under the current title; it slides along while the pager
 * scrolls. In MODE_EXACTLY the line is lineWidth wide and centred under the title, otherwise it
 * spans the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * The line takes the first colour given.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty()) {
            return;
        }
        RectF current = lineFor(Math.min(position, titleBounds.size() - 1));
        RectF next = lineFor(Math.min(position + 1, titleBounds.size() - 1));
        lineRect.set(current.left + (next.left - current.left) * positionOffset, getHeight() - lineHeight,
                current.right + (next.right - current.right) * positionOffset, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (titleBounds.isEmpty() || position >= titleBounds.size()) {
            return;
        }
        lineRect.set(lineFor(position));
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private RectF lineFor(int index) {
        Rect bounds = titleBounds.get(index);
        float left = bounds.left;
        float right = bounds.right;
        if (mode == MODE_EXACTLY) {
            float center = (bounds.left + bounds.right) / 2f;
            left = center - lineWidth / 2f;
            right = center + lineWidth / 2f;
        }
        return new RectF(left, getHeight() - lineHeight, right, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
