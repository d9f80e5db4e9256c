/*
 * Draws a fading index strip along the right edge of a ListView and lets the user drag on it to
 * jump the list to a section. The host view must forward its size changes to setBounds, its
 * drawing to drawIndex and its touch events to handleTouch. setBounds has to run first, because
 * indexBounds stays null until then. Sections come from the list adapter when it implements
 * SectionIndexer. show and hide drive a four-state machine whose SHOWING and HIDING states are
 * animated by animHandler, which changes progress and invalidates the list every 10 ms.
 */
package com.vallenix.android.leo.schoolsetting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexScroller {
    /**
     * Right-hand strip that the index occupies; rebuilt by setBounds and null before the first
     * call.
     */
    private RectF indexBounds;
    private int viewWidth;
    private int viewHeight;
    private float density;
    private float scaledDensity;
    private float indexWidth;
    private float indexPadding;
    private float bubblePadding;
    /**
     * Animation fraction from 0 (hidden) to 1 (fully shown); it scales the alpha of the index
     * text.
     */
    private float progress;
    /**
     * One of the STATE_ constants below; changed only through setScrollState, which also starts or
     * stops the animation messages.
     */
    private int scrollState = 0;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_VISIBLE = 2;
    private static final int STATE_HIDING = 3;
    /**
     * Section under the finger while pressed, or -1 when no preview bubble is drawn.
     */
    private int selectedIndex = -1;
    private boolean isPressed = false;
    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;
    /**
     * show does nothing while this is false; hide ignores it.
     */
    public boolean enabled = false;

    /**
     * Handler() binds to the looper of the constructing thread, so the scroller must be built on
     * the UI thread. Each showing tick moves progress 20% of the remaining distance: 0.2, 0.36,
     * 0.488 and so on, until it passes 0.9 and snaps to 1.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (scrollState) {
                case STATE_HIDDEN:
                    break;

                case STATE_VISIBLE:
                    break;

                case STATE_SHOWING:
                    progress += (1 - progress) * 0.2;
                    if (progress > 0.9) {
                        // Switching to VISIBLE removes pending messages, but the scheduleAnimation
                        // below posts one more tick. That tick lands in the VISIBLE case and ends
                        // the loop; the same happens for HIDDEN.
                        progress = 1;
                        setScrollState(STATE_VISIBLE);
                    }
                    listView.invalidate();
                    scheduleAnimation(10);
                    break;

                case STATE_HIDING:
                    // Hiding decays by 20% of the current value (1, 0.8, 0.64, …) until progress
                    // drops below 0.1 and snaps to 0.
                    progress -= (progress) * 0.2;
                    if (progress < 0.1) {
                        progress = 0;
                        setScrollState(STATE_HIDDEN);
                    }
                    listView.invalidate();
                    scheduleAnimation(10);
                    break;
            }
        }
    };

    public IndexScroller(Context context, ListView _listView) {

        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        listView = _listView;
        // Sections are read only if the adapter present at construction implements SectionIndexer.
        // Otherwise sections and sectionIndexer stay null until setAdapter succeeds.
        setAdapter(listView.getAdapter());

        // Sizes are dp scaled to pixels: at density 3 the strip is 60 px wide with 30 px insets.
        indexWidth = 20 * density;
        indexPadding = 10 * density;
        bubblePadding = 5 * density;
    }

    public void drawIndex(Canvas canvas) {

        if (scrollState == STATE_HIDDEN)
            return;

        Paint indexbg = new Paint();
        indexbg.setColor(0xFF000000);
        indexbg.setAlpha((int) (64 * progress));
        indexbg.setAntiAlias(true);

        // With no sections, nothing is drawn.
        if (sections != null && sections.length > 0) {
            // preview is visible
            if (selectedIndex >= 0) {
                Paint previewbg = new Paint();
                previewbg.setColor(0x00000000);
                previewbg.setAlpha(96);
                previewbg.setAntiAlias(true);

                Paint previewText = new Paint();
                previewText.setColor(0x997A7A7A);
                previewText.setAntiAlias(true);
                previewText.setTextSize(50 * scaledDensity);

                // The preview letter is drawn at 50 sp, centred in a square of side text height
                // plus twice bubblePadding, placed at the view centre.
                float previewTextWidth = previewText.measureText(sections[selectedIndex]);
                float previewSize = 2 * bubblePadding + previewText.descent() - previewText.ascent();
                RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2,
                        (viewWidth - previewSize) / 2 + previewSize, (viewHeight - previewSize) / 2 + previewSize);

                canvas.drawText(
                        sections[selectedIndex],
                        previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                        previewRect.top + bubblePadding - previewText.ascent() + 1, previewText);
            }

            Paint indexPaint = new Paint();
            indexPaint.setColor(0x7A7A7A);
            indexPaint.setAlpha((int) (255 * progress));
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * scaledDensity);

            // The strip height minus top and bottom padding is split evenly among the sections.
            // Each label is centred vertically in its slot and horizontally within indexWidth.
            // getSectionForY uses the same slot height.
            float sectionHeight = (indexBounds.height() - 2 * indexPadding) / sections.length;
            float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (indexWidth - indexPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i], indexBounds.left + paddingLeft, indexBounds.top + indexPadding + i                        * sectionHeight + paddingTop - indexPaint.ascent(), indexPaint);
            }
        }
    }

    public boolean handleTouch(MotionEvent event) {

        // Returns true only while a drag on the strip is in progress, so the ListView does not
        // scroll at the same time. UP and CANCEL fall through to false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only when the index is not hidden and lands on the strip. It
                // forces the state to VISIBLE, which stops a running fade.
                if (scrollState != STATE_HIDDEN && isInside(event.getX(), event.getY())) {
                    setScrollState(STATE_VISIBLE);
                    isPressed = true;
                    selectedIndex = getSectionForY(event.getY());
                    // Needs a non-null sectionIndexer; the list jumps to the first position of the
                    // touched section.
                    listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPressed) {
                    // Moves outside the strip keep the press alive but leave the selection
                    // unchanged.
                    if (isInside(event.getX(), event.getY())) {
                        selectedIndex = getSectionForY(event.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isPressed) {
                    isPressed = false;
                    selectedIndex = -1;
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Example: w=1080 and h=1920 at density 3 give bounds left 990, top 30, right 1050, bottom
     * 1890.
     */
    public void setBounds(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        indexBounds = new RectF(w - indexPadding - indexWidth, indexPadding, w - indexPadding, h - indexPadding);
    }

    public void show() {
        if (enabled) {
            if (scrollState == STATE_HIDDEN)
                setScrollState(STATE_SHOWING);
            else if (scrollState == STATE_HIDING)
                setScrollState(STATE_HIDING);
        }
    }

    public void hide() {
        if (scrollState == STATE_VISIBLE)
            setScrollState(STATE_HIDING);
    }

    public void setAdapter(Adapter adapter) {
        // getSections must return an actual String[], or the cast throws. An adapter that does not
        // implement SectionIndexer leaves the previous sections in place.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    public void setScrollState(int state) {
        // Values outside 0..3 are ignored.
        if (state < 0 || state > 3)
            return;
        scrollState = state;
        switch (scrollState) {
            case STATE_HIDDEN:
                animHandler.removeMessages(0);
                break;

            case STATE_VISIBLE:
                animHandler.removeMessages(0);
                break;

            case STATE_HIDING:
                progress = 1;
                scheduleAnimation(0);
                break;

            case STATE_SHOWING:
                progress = 0;
                scheduleAnimation(0);
                break;
        }
    }

    /**
     * Tests only the left edge and the vertical span of the strip, so any x at or right of the
     * left edge counts.
     */
    public boolean isInside(float x, float y) {
        return x >= indexBounds.left && y >= indexBounds.top && y <= indexBounds.top + indexBounds.height();
    }

    /**
     * Maps y to a slot, clamping above the first slot to 0 and below the last slot to the final
     * index. Example: top 30, padding 30, height 1860 and 26 sections give slots of about 69 px,
     * so y=200 yields (200-60)/69 = 2.
     */
    private int getSectionForY(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }
        if (y < indexBounds.top + indexPadding) {
            return 0;
        }
        if (y >= indexBounds.top + indexBounds.height() - indexPadding) {
            return sections.length - 1;
        }

        return (int) ((y - indexBounds.top - indexPadding) / ((indexBounds.height() - 2 * indexPadding) / sections.length));
    }

    private void scheduleAnimation(long delay) {
        // Removing pending message 0 first keeps at most one animation tick queued.
        animHandler.removeMessages(0);
        animHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }
}
