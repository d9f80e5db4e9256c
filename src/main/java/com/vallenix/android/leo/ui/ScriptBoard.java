/*
 * Collects finger strokes on a transparent drawing surface and hands them to a handwriting
 * recognizer. Touch events build the current stroke's point list and a smoothed Path. Lifting the
 * finger moves the stroke into the finished list and tries recognition at once. If the listener
 * does not accept that result, recognition runs again after a 700 ms pause, and that timer is
 * cancelled by any new touch. Redraws run on a background HandlerThread that exists only between
 * surfaceCreated and surfaceDestroyed. Path and point lists are changed only on the calling
 * thread, and the draw thread receives a copy of the path.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.leo.data.Point;
import com.vallenix.android.leo.recognization.RecognitionHelper;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public class ScriptBoard extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private HandlerThread handlerThread;
    private Handler handler;
    private Paint paint;
    private Path path;
    private Paint mSavePaint;

    /**
     * Finished strokes, each frozen into an array when the finger lifts; this is the list that is
     * passed to the recognizer and to the listener.
     */
    private List<Point[]> strokes = new LinkedList<>();
    /**
     * Points of the stroke in progress; it is emptied once the stroke is copied into strokes.
     */
    private List<Point> stroke = new LinkedList<>();

    private RecognitionHelper recognitionHelper;
    private ScriptInputListener scriptInputListener;

    /**
     * Previous accepted point, used as the quadratic control point; 0,0 marks that there is no
     * previous point.
     */
    private float prevX, prevY;
    /**
     * Last accepted point, used to measure whether a new touch point moved far enough to keep.
     */
    private float x, y;

    private boolean acceptInput;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or recognize(), so the delayed recognition
     * never fires during a stroke.
     */
    private boolean isInputting;
    /**
     * Set by surfaceDestroyed and checked before and inside each posted draw, because the surface
     * can go away between posting and running.
     */
    private boolean isDestroyed = false;
    private boolean isSavesAllImage = false;

    /**
     * Running total of points across finished strokes; recognition needs more than 3, so a single
     * short tap yields an empty result.
     */
    private int pointCount;
    /**
     * With more than 6 finished strokes, the immediate attempt is skipped and only the delayed
     * recognition runs.
     */
    private final int RECOGNIZE_SCRIPT_LIMIT = 6;

    /**
     * Callbacks that let the host decide which touches to take, what hints to use, whether a
     * result is accepted and what to do with the strokes.
     */
    public interface ScriptInputListener {
        /**
         * Receives raw screen coordinates; returning true makes the board refuse the gesture at
         * ACTION_DOWN.
         */
        boolean interceptTouch(float x, float y);

        void onInputStart();

        void onRecognized(@NonNull String result, @Nullable List<Point[]> strokes);

        @NonNull
        List<String> getHints();

        /**
         * save is false for the immediate check after a stroke and true for the delayed
         * recognition, where a true return also saves the strokes.
         */
        boolean shouldRecognize(String result, boolean save);

        /**
         * The board always passes accurate as true.
         */
        boolean saveStrokes(boolean accurate, List<Point[]> strokes);
    }

    public ScriptBoard(Context context) {
        this(context, null);
    }

    public ScriptBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScriptBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ToastUtils.dpToPx(4));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();

        mSavePaint = new Paint();
        mSavePaint.setAntiAlias(true);
        mSavePaint.setDither(true);
        mSavePaint.setColor(Color.BLACK);
        mSavePaint.setStyle(Paint.Style.STROKE);
        mSavePaint.setStrokeCap(Paint.Cap.ROUND);
        mSavePaint.setStrokeJoin(Paint.Join.ROUND);
        mSavePaint.setStrokeWidth(ToastUtils.dpToPx(1));

        recognitionHelper = new RecognitionHelper(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (acceptInput) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (scriptInputListener != null) {
                    // Returning false on ACTION_DOWN declines the gesture, so no stroke is started
                    // and no input-start callback fires.
                    if (scriptInputListener.interceptTouch(event.getRawX(), event.getRawY())) {
                        return false;
                    }
                    scriptInputListener.onInputStart();
                }
                isInputting = true;
                initStroke(event);
                // A new stroke means writing has resumed, so any pending delayed recognition is
                // cancelled.
                removeCallbacks(recognizeRunnable);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isInputting) {
                    // If the board was cleared while the finger was down (for example by a
                    // recognition), the move starts a fresh stroke instead of extending an empty
                    // one.
                    if (strokes.size() == 0 && stroke.size() == 0) {
                        initStroke(event);
                    } else {
                        addStrokePoint(event);
                        draw();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isInputting) {
                    isInputting = false;

                    addStrokePoint(event);

                    // A tap that never moved past the threshold leaves one point, so a zero-length
                    // line is added and the round cap draws it as a dot.
                    if (stroke.size() == 1) {
                        path.lineTo(x, y);
                    }

                    pointCount += stroke.size();
                    strokes.add(stroke.toArray(new Point[stroke.size()]));
                    stroke.clear();
                    // Reset to the no-previous-point marker so the next stroke does not curve from
                    // this one's end.
                    prevX = 0f;
                    prevY = 0f;
                    draw();
                    prepareToRecognize();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void initStroke(@NonNull MotionEvent event) {
        x = event.getX();
        y = event.getY();
        stroke.clear();
        stroke.add(new Point(x, y));
        path.moveTo(x, y);
        prevX = x;
        prevY = y;
    }

    private void addStrokePoint(@NonNull MotionEvent event) {
        // Drops jitter: a point is kept only if its x plus y distance from the last kept point
        // exceeds 5 px, so a move from (10,10) to (12,13) (distance 5) is ignored.
        if (Math.abs(event.getX() - x) + Math.abs(event.getY() - y) > 5) {
            x = event.getX();
            y = event.getY();

            stroke.add(new Point(x, y));

            // Smooths the line by using the previous point as the control point and ending at the
            // midpoint, e.g. previous (0,10) and new (20,30) end at (10,20); a zero coordinate
            // falls back to a straight segment.
            if (prevX != 0 && prevY != 0) {
                path.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
    }

    private void draw() {
        if (isDestroyed) {
            return;
        }

        // The copy keeps the background thread from reading the path while touch handling keeps
        // changing it.
        final Path snapshot = new Path(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                try {
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // The surface is cleared to full transparency each frame and the whole
                        // path is redrawn, so earlier frames never accumulate.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawPath(snapshot, paint);
                    }
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    // ignore.
                }
            }
        });
    }

    public void clear() {
        path.reset();
        stroke.clear();
        strokes.clear();
        draw();
    }

    public void setAcceptInput(boolean acceptInput) {
        this.acceptInput = acceptInput;
    }

    public void setSaveAllImage(boolean saveAllImage) {
        isSavesAllImage = saveAllImage;
    }

    public boolean hasInput() {
        return !path.isEmpty();
    }

    private String getRecognizedResult() {
        // Includes a stroke still in progress, so a call during writing still sees every point
        // drawn so far.
        if (stroke.size() > 0) {
            pointCount += stroke.size();
            strokes.add(stroke.toArray(new Point[stroke.size()]));
        }

        String result = "";
        if (pointCount > 3) {
            result = recognitionHelper.recognize(strokes, scriptInputListener.getHints());
        }
        return result;
    }

    public void recognize() {
        isInputting = false;

        String result = getRecognizedResult();
        if (scriptInputListener != null) {
            scriptInputListener.onRecognized(result, strokes);
            // After the delayed recognition, the strokes are saved either when saving is forced by
            // setSaveAllImage or when the listener accepts the result with save set to true.
            if (isSavesAllImage || scriptInputListener.shouldRecognize(result, true)) {
                saveStrokeImage();
            }
        }
        pointCount = 0;
        // Resetting pointCount and clearing both lists makes the next stroke start a new
        // recognition from scratch.
        clear();
        removeCallbacks(recognizeRunnable);
    }

    public boolean recognizeOnceUp() {
        // Too many strokes for an early match, so the caller falls back to the delayed
        // recognition.
        if (strokes.size() > RECOGNIZE_SCRIPT_LIMIT) {
            return false;
        }

        boolean isRecognized = false;
        String result = getRecognizedResult();

        // Only an accepted result clears the board; otherwise strokes and pointCount stay, so the
        // next stroke adds to the same input.
        if (scriptInputListener != null && scriptInputListener.shouldRecognize(result, false)) {
            isRecognized = true;
            scriptInputListener.onRecognized(result, null);
            saveStrokeImage();
            pointCount = 0;
            clear();
        }

        return isRecognized;
    }

    private void saveStrokeImage() {
        scriptInputListener.saveStrokes(true, strokes);
    }

    private void prepareToRecognize() {
        if(recognizeOnceUp()){
            return;
        }

        // Not recognized right away: wait for a pause in writing before recognizing.
        postDelayed(recognizeRunnable, 700L);
    }

    private Runnable recognizeRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips recognition if a new stroke began after the delay was posted or if no listener
            // is set.
            if (!isInputting && (scriptInputListener != null)) {
                recognize();
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new drawing thread is created for each surface lifetime, because surfaceDestroyed
        // quits the old one.
        handlerThread = new HandlerThread("script");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        isDestroyed = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handlerThread.quit();
        isDestroyed = true;
    }

    public void setScriptInputListener(ScriptInputListener scriptInputListener) {
        this.scriptInputListener = scriptInputListener;
    }
}
