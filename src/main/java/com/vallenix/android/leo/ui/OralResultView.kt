/*
 * An image view that overlays evaluation marks on its picture and reports which mark the user
 * tapped. Each onDraw rebuilds one drawer per item from oralEvaluateResultVO, then calls reset and
 * setResultListener with the pressed rectangle on each drawer. On touch down the drawers are
 * hit-tested, the hit is stored as pressedRect, and the callback receives the retry count with it,
 * or 0 and null on a miss. Every touch event then requests a redraw. Hit tests use the drawers
 * from the latest draw, so a tap before the first draw finds nothing.
 */
package com.vallenix.android.leo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.OralEvaluateResultVO

class OralResultView : ImageView {
    /**
     * Receives the outcome of each touch-down hit test.
     */
    var onTouchCallback: OnTouchRectCallback? = null
    /**
     * Written by the touch handler and by updateRect, and handed to every drawer in onDraw.
     */
    private var pressedRect: PressedRectInfo? = null

    var oralEvaluateResultVO: OralEvaluateResultVO? = null
    set(value) {
        field = value
        // Assigning a result sizes its item icons and schedules a redraw, which rebuilds the
        // drawers.
        field?.initItemsIconSize()
        invalidate()
    }

    /**
     * Filled only by initRects, in this order: items, then correction items, then search items.
     */
    private var rectList: ArrayList<OralResultListener>? = null

    interface OnTouchRectCallback {
        fun onTouch(cnt: Int, rect: PressedRectInfo?)
    }
    /**
     * The geometry and source item of one mark, passed to the callback and to the drawers as the
     * pressed state.
     */
    class PressedRectInfo(
        val rect: Rect,
        val iconRect: Rect,
        val tagRect: Rect,
        private val text: String?,
        val item: OralEvaluateItem
        )

    constructor(context: Context): super(context) {
        /**
         * Every constructor installs the touch listener, so each creation path supports hit
         * testing.
         */
        initTouchListener()
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initTouchListener()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr) {
        initTouchListener()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawers are recreated on every draw. A null or invalid result clears the previous list.
        initRects(canvas)
        // Drawing goes into an offscreen layer that restore then composites back onto the canvas.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        // Drawing a fully transparent color in the default blend mode leaves the layer's pixels
        // unchanged.
        canvas.drawColor(Color.argb(0, 0, 0, 0))

        rectList?.forEach {
            it.reset()
            it.setResultListener(pressedRect)
        }

        canvas.restore()
    }

    fun updateRect(rect: PressedRectInfo?) {
        // A null argument clears the highlight.
        this.pressedRect = rect
        invalidate()
    }

    private fun initRects(canvas: Canvas) {
        rectList = null
        // An invalid result leaves rectList null, so no drawer runs and every tap misses.
        if (oralEvaluateResultVO != null && oralEvaluateResultVO?.isValid() == true) {
            rectList = ArrayList()
            oralEvaluateResultVO?.items?.forEach {
                // Passed items get a bitmap mark. Other items get a border, or a highlight for
                // correction items.
                if (it.type == OralEvaluateItem.TYPE_PASS) {
                    rectList?.add(BitmapMarkDrawer(canvas, it))
                } else {
                    rectList?.add(OralEvaluateBorderItem(canvas, it))
                }
            }
            oralEvaluateResultVO?.searchCorrectionItems?.forEach {
                if (it.type == OralEvaluateItem.TYPE_PASS) {
                    rectList?.add(BitmapMarkDrawer(canvas, it))
                } else {
                    rectList?.add(OralEvaluateHighlightItem(canvas, it))
                }
            }

            // Search items are added last, so the reversed hit test checks them first where marks
            // overlap.
            oralEvaluateResultVO?.searchItems?.forEach {
                rectList?.add(OutlineMarkDrawer(canvas, it))
            }
        }
    }

    private fun initTouchListener() {
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only ACTION_DOWN changes the pressed state. Moves and ups only trigger a redraw.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    // Hit-test from the last added item backwards
                    val rect = rectList?.asReversed()?.firstOrNull {
                        (it as OralResultItemPainter).containsPoint(x, y)
                    } as OralResultItemPainter?

                    pressedRect = rect?.wrapper

                    // A miss also clears pressedRect, so the previous highlight disappears on the
                    // redraw below.
                    if (rect == null) {
                        onTouchCallback?.onTouch(0, null)
                    } else {
                        onTouchCallback?.onTouch(rect.getRetryCount(), pressedRect)
                    }

                }
                invalidate()
                // Returning true consumes every event, so the view's own onTouchEvent handling,
                // including any click listener, never runs.
                return true
            }
        })
    }
}
