/*
 * Draws its drawable through a Matrix that holds the whole current transform, with scale as the
 * zoom relative to the fitted size, where 1 means fitted. fitImage rebuilds the matrix when a
 * bitmap is set or the size changes. The ScaleGestureDetector multiplies the zoom within 1 to
 * MAX_SCALE around the pinch focus, and one-finger moves pan the image only while zoomed. After
 * every zoom or pan, fixTranslation pulls the image back inside the view and recomputes onLeftSide
 * and onRightSide.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image to the view and can be zoomed with two fingers and moved with
 * one. While zoomed, onLeftSide and onRightSide tell whether the image touches the view's left or
 * right edge, so a pager can take over the drag there.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Both stay true while the image is fitted, because it does not reach past either edge then.
     */
    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // E.g. at scale 3.5 a factor of 1.5 gives 5.25, capped to 4, so the applied factor
                // becomes 4/3.5, about 1.14; at scale 1 a pinch-in gives factor 1 and nothing
                // changes.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming about the focus point can pull an edge inward, so the position is
                // corrected right after.
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * True while the image is not zoomed, so the pager may page freely.
     */
    public boolean pagerCanScroll() {
        return scale <= 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or at the fitted size.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                }
                // The anchor moves on every move, even without panning, so a pan that starts after
                // a pinch does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the anchor moves to another pointer: index 1 if pointer 0
                // left, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * Fits the whole image in the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // With no drawable or no size yet, nothing is done; onSizeChanged calls this again once
        // the view is laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x1000 view is halved to
        // 1000x500, with its top at 250.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        scale = 1f;
        onLeftSide = true;
        onRightSide = true;
        setImageMatrix(matrix);
    }

    /**
     * Keeps the zoomed image covering the view (or centred where it is smaller) and updates the
     * edge flags.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Mapping the drawable's own bounds through the matrix gives where the image sits in the
        // view right now.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            // Narrower than the view, the image is centred: width 800 in a 1000 view with left at
            // 50 gives dx = 100 - 50 = 50.
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        bounds.offset(dx, dy);
        // A 1-pixel margin absorbs float rounding, so an image resting on the edge counts as
        // touching it.
        onLeftSide = bounds.left >= -1;
        onRightSide = bounds.right <= getWidth() + 1;
        setImageMatrix(matrix);
    }
}
