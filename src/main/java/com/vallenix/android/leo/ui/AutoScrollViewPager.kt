/*
 * A ViewPager over a LoopPagerAdapter that pages on its own and wraps around. startRoll posts one
 * delayed message to AutoScrollHandler unless one is already pending; touches stop rolling on down
 * and restart it on up or cancel, and detaching clears all messages. Whenever a page near either
 * end is selected, the listener jumps without animation to the virtual position that
 * toVirtualPosition gives for the same real page.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.solarcommon.ui.FbViewPager

/**
 * desc: 循环滚动 ViewPager
 */
class AutoScrollViewPager : FbViewPager {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  companion object {
    const val MSG_START_ROLL = 1
  }

  private val handler = AutoScrollHandler(this)

  var duration = 1000L


  // 滑动时及时刷新子页位置
  init {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {

        // Only positions 0, 1, count - 2 and count - 1 trigger the jump; for a count of 10, that
        // is 0, 1, 8 and 9.
        if (!(position <= 1 || position >= adapter!!.count - 2)) {
          return
        }

        (adapter as LoopPagerAdapter).let {
          setCurrentItem(
              it.toVirtualPosition(
                  it.toRealPosition(position)
              ),
              false
          )
        }
      }
    })
  }

  fun startRoll() {
    // 有消息的时候不用再发
    if (!handler.hasMessages(MSG_START_ROLL)) {
      handler.sendMessageDelayed(Message.obtain(handler, MSG_START_ROLL), duration)
    }
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        stopRoll()
      }
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        startRoll()
      }
      else -> {
      }
    }
    return super.onTouchEvent(ev)
  }

  fun stopRoll() {
    handler.removeCallbacksAndMessages(null)
  }

  override fun setAdapter(adapter: PagerAdapter?) {
    // A null adapter also fails this check and throws.
    if (adapter !is LoopPagerAdapter) {
      throw IllegalArgumentException("adapter must be InfinitePagerAdapter")
    }
    super.setAdapter(adapter)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    handler.removeCallbacksAndMessages(null)
  }
}
