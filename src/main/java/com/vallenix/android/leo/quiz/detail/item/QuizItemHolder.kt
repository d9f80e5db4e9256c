/*
 * Base class for quiz item views. attachTo builds the view, adds it to the container and creates a
 * ScriptBoard. bind records the position and adds the board as an overlay sized to the item, or,
 * when a question tip must show, waits until the subclass's retry action runs. The board goes back
 * to the delegate through onScriptBoardReady on release or removal. attachTo must run before bind,
 * release or removeFrom, because itemView and scriptBoard are lateinit.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.quiz.model.QuizDetailVO
import com.vallenix.android.leo.ui.ScriptBoard

/**
 * 题目项的holder。
 */
abstract class QuizItemHolder(protected val viewDelegate: QuizItemDelegate) :
    ScriptBoard.ScriptInputListener {

    /**
     * The view is internal so guide code in this package can read its measured width and height.
     */
    internal lateinit var itemView: View
    protected lateinit var scriptBoard: ScriptBoard

    protected var position = 0
        private set
    /**
     * While this is true, attachWhenLaidOut does nothing, so the board stays hidden until the
     * retry action clears it.
     */
    private var deferredLayout = false

    /**
     * 创建 展示 题目的View 并返回
     */
    abstract fun createItemView(container: ViewGroup): View

    /**
     * 清除资源
     */
    @CallSuper
    open fun release() {
        scriptBoard.setScriptInputListener(null)
        // The listener is cleared before the board is handed back, so a later owner does not send
        // input to this holder.
        viewDelegate.onScriptBoardReady(scriptBoard)
    }

    /**
     * 创建题目视图并加入容器，初始化答题板
     */
    fun attachTo(container: ViewGroup) {
        itemView = createItemView(container)
        container.addView(itemView)
        initScriptBoard()
    }

    /**
     * 从容器中移除视图
     */
    @CallSuper
    open fun removeFrom(container: ViewGroup?) {
        container?.removeView(itemView)
        viewDelegate.onScriptBoardReady(scriptBoard)
    }

    /**
     * 绑定显示数据，并指定作答表面的canvas
     */
    @CallSuper
    open fun bind(pos: Int, vo: VerticalQuestionVO) {
        position = pos
        // Input is re-enabled on every bind, so a reused board accepts input again.
        scriptBoard.setAcceptInput(true)
        if (QuizDetailVO.shouldShowQuestionTip(vo)) {
            // The flag is set before the retry is registered. The retry clears it before
            // attaching; otherwise attachWhenLaidOut would return early.
            deferredLayout = true
            setRetryAction {
                deferredLayout = false
                attachWhenLaidOut(itemView)
                viewDelegate.flushPendingResult()
            }
        } else {
            attachWhenLaidOut(itemView)
        }
    }

    /**
     * 添加答题板浮窗
     */
    protected open fun createLayoutParams(scriptContainer: View): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        // The overlay lets touches outside its bounds reach the windows behind it. Its size copies
        // the view's current size, so it is only meaningful after layout.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = scriptContainer.width
        layoutParams.height = scriptContainer.height
        return layoutParams
    }

    /**
     * 设置重试
     */
    protected abstract fun setRetryAction(action: () -> Unit)

    private fun initScriptBoard() {
        scriptBoard = ScriptBoard(itemView.context)
        scriptBoard.setAcceptInput(true)
        scriptBoard.setScriptInputListener(this)
        // Both the down and up events of Back are consumed so neither propagates. The delegate is
        // notified only on up, so it fires once per press.
        scriptBoard.setOnKeyListener { _, _, event ->
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        viewDelegate.onBackPressed()
                    }
                    true
                }
                else -> false
            }
        }
    }

    private fun attachWhenLaidOut(view: View) {
        if (!deferredLayout) {
            // If the view has never been laid out or a layout is pending, the board waits for the
            // next layout pass so that its size is non-zero. The one-shot listener removes itself,
            // so the board is added once per call.
            if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        val params = createLayoutParams(view)
                        viewDelegate.addScriptBoard(scriptBoard, params)
                    }
                })
            } else {
                val params = createLayoutParams(view)
                viewDelegate.addScriptBoard(scriptBoard, params)
            }
        }
    }
}
