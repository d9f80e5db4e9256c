/*
 * Draws a bitmap through a matrix under a square frame centred in the view, dims everything
 * outside the frame and lets the user pan with one finger and pinch to zoom. The first draw after
 * a new bitmap or size change fits the picture so that it just covers the frame. After every
 * gesture, keepFrameCovered scales up and shifts the picture back so it covers the frame.
 * cropImage maps the frame back through the inverse matrix to bitmap pixels and cuts that region
 * out. cropImage turns on cropping, which stops touch handling.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture under a square crop frame in the middle of the view. The picture can be moved
 * and zoomed, and always covers the frame; cropImage() cuts out the part under the frame.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * The frame's side as a part of the view's shorter side.
     */
    private static final float FRAME_RATIO = 0.8f;

    /**
     * Maps bitmap pixels to view coordinates; every move, zoom and fit changes it and passes it to
     * setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Empty until the first fit, and touches are ignored while it is empty.
     */
    private final RectF frameRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private boolean firstDraw = true;
    private boolean cropping;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        // Translucent black drawn over the area outside the frame.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp white outline, scaled by screen density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms around the midpoint of the fingers, then pulls the picture back over the
                // frame.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // A new bitmap is fitted again on its next draw.
        firstDraw = true;
        super.setImageBitmap(bm);
    }

    /**
     * While cropping, touches no longer move the picture.
     */
    public void setCropping(boolean cropping) {
        this.cropping = cropping;
    }

    /**
     * With true, the next draw fits the picture to the frame again.
     */
    public void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
        invalidate();
    }

    /**
     * The part of the picture under the frame, in the picture's own pixels; null without a picture.
     */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        // Cropping stays on after this call, so the picture no longer moves until
        // setCropping(false) is called.
        setCropping(true);
        Matrix inverse = new Matrix();
        // The inverse takes the frame from view coordinates to bitmap pixels. Example: scale 2 and
        // translate 100 map a frame edge at 300 to pixel (300 - 100) / 2 = 100.
        imageMatrix.invert(inverse);
        RectF source = new RectF(frameRect);
        inverse.mapRect(source);
        // Rounded and clamped to the bitmap, so the region never reaches past its edges.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        // If nothing is left after clamping, the whole bitmap is returned.
        if (right <= left || bottom <= top) {
            return Bitmap.createBitmap(bitmap);
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the frame, so the next draw fits again.
        firstDraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fit waits for a draw because it needs both the view size and the bitmap.
        if (firstDraw && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            fitToFrame();
            firstDraw = false;
        }
        super.onDraw(canvas);
        if (frameRect.isEmpty()) {
            return;
        }
        // Four rectangles above, below, left and right of the frame dim the outside and leave the
        // frame clear.
        canvas.drawRect(0, 0, getWidth(), frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }

    /**
     * Centres the frame in the view and scales the picture so that it just covers the frame.
     */
    private void fitToFrame() {
        // Example: a 1000 x 600 view gives a side of 480, left 260 and top 60.
        float side = Math.min(getWidth(), getHeight()) * FRAME_RATIO;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        frameRect.set(left, top, left + side, top + side);
        // The larger ratio makes both sides reach the frame. Example: a 960 x 480 bitmap and a
        // side of 480 give max(0.5, 1.0) = 1.0, so the width spans 960 and overflows.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        // Centres the scaled bitmap on the frame's centre.
        imageMatrix.postTranslate(frameRect.centerX() - bitmap.getWidth() * scale / 2f,
                frameRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(imageMatrix);
    }

    /**
     * Zooms back in and moves the picture so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        // Above 1 the picture is narrower or shorter than the frame. Example: a frame of 480 over
        // a shown width of 400 gives 1.2, so the picture zooms about the frame centre and is
        // measured again.
        float minScale = Math.max(frameRect.width() / shown.width(), frameRect.height() / shown.height());
        if (minScale > 1f) {
            imageMatrix.postScale(minScale, minScale, frameRect.centerX(), frameRect.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(shown);
        }
        float dx = 0;
        float dy = 0;
        // Once the picture is at least frame-sized, at most one edge on each axis can fall inside
        // the frame, and the shift moves that edge back to the frame's edge.
        if (shown.left > frameRect.left) {
            dx = frameRect.left - shown.left;
        } else if (shown.right < frameRect.right) {
            dx = frameRect.right - shown.right;
        }
        if (shown.top > frameRect.top) {
            dy = frameRect.top - shown.top;
        } else if (shown.bottom < frameRect.bottom) {
            dy = frameRect.bottom - shown.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropping || bitmap == null || frameRect.isEmpty()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress, so a zoom does not also drag
                // the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to the other finger: pointer 1 if pointer 0
                // lifted, else pointer 0. The next move then does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Every touch is consumed once the picture and frame exist.
        return true;
    }
}
