/*
 * A TextView that counts up from 0 to a new value over about 800 ms, driven by delayed messages on
 * its own Handler. number holds the value last shown or being counted to, so a repeated render of
 * the same value, other than -1, does nothing. A render without magic only stores targetNumber;
 * startMagic later counts up to it if it differs from number, then clears it. The value -1 is
 * shown as a question mark.
 */
package com.zensazo.android.common.ui.magic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 数字变幻
 */
public class MagicIntView extends TextView implements MagicView {
    public static int NUMBER_UNKNOWN = -1;
    public static String TEXT_UNKNOWN = "?";
    public static final int MAGIC_DURATION = 800;//总的变化时长为800ms
    public static final int MAGIC_DELAY_MIN = 25;//数值更新的delay下限

    private int delay;//delay毫秒更新一次
    private int slot;//每次更新需要加的值

    private RenderHandler handler;
    private Integer number;
    private Integer targetNumber;

    public MagicIntView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MagicIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicIntView(Context context) {
        super(context);
        init();
    }

    private void init() {
        handler = new RenderHandler();
        setText("0");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int showMagicEarly() {
        return 0;
    }

    @Override
    public void startMagic() {
        if (needMagic()) {
            if (!targetNumber.equals(number)) {
                render(targetNumber);
            }
            targetNumber = null;
        }
    }

    @Override
    public boolean needMagic() {
        return targetNumber != null;
    }

    /**
     * Shows the value at once and keeps it as number, so a later render compares against it.
     */
    public void renderWithoutMagic(int value) {
        // Cancelling first keeps a running count from overwriting the value shown here.
        handler.cancel();
        if (value == NUMBER_UNKNOWN) {
            setText(TEXT_UNKNOWN);
            setNumber(NUMBER_UNKNOWN);
            return;
        } else {
            renderNumber(value);
            setNumber(value);
        }
    }

    public void render(int value) {
        render(value, true);
    }

    public void render(int value, boolean useMagic) {
        render(value, 1, useMagic);
    }

    private void render(int value, int valueInterval, boolean useMagic) {
        if (!useMagic) {
            this.targetNumber = value;
        } else {
            if (value == NUMBER_UNKNOWN) {
                handler.cancel();
                setText(TEXT_UNKNOWN);
                setNumber(NUMBER_UNKNOWN);
                return;
            }
            if (number == null || value != number) {
                handler.cancel();
                startAnim(0, value, valueInterval);
                // number is set after scheduling, which works because the first message is delayed
                // and handleMessage reads number as the end value.
                setNumber(value);
            }
        }
    }

    private void startAnim(int startValue, int endValue, int valueInterval) {
        // startValue is always 0 here, so a zero or negative value is shown at once without
        // counting.
        if (endValue <= startValue) {
            renderNumber(endValue);
            return;
        }
        float numberDiff = endValue - startValue;
        // Example: value 100 gives a delay of round(800/100) = 8, raised to the 25 ms floor, and a
        // slot of round(25*100/800) = 3, so the text steps 0, 3, ..., 99, 100, one step about
        // every 25 ms.
        int actualDelay = Math.round(valueInterval * MAGIC_DURATION / numberDiff);
        if (actualDelay < MAGIC_DELAY_MIN) {
            actualDelay = MAGIC_DELAY_MIN;
        }
        // The slot is chosen so that one slot per delay still covers the range in roughly
        // MAGIC_DURATION; for value 10 this gives a delay of 80 and a slot of 1.
        int actualSlot = Math.round(actualDelay * numberDiff / MAGIC_DURATION);
        if (actualSlot < 1) {
            actualSlot = 1;
        }
        delay = actualDelay;
        slot = actualSlot;
        handler.scheduleNext(startValue);
    }

    private void renderNumber(int value) {
        setText(String.valueOf(value));
    }

    private void setNumber(int number) {
        this.number = number;
    }

    private class RenderHandler extends Handler {
        public void cancel() {
            this.removeMessages(0);
        }

        public void scheduleNext(int num) {
            this.sendMessageDelayed(this.obtainMessage(0, num), delay);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int num = (Integer) msg.obj;
                    renderNumber(num);
                    // The final message shows number itself, because the next value is clamped to
                    // it and this branch then stops.
                    if (num >= number) {
                        this.cancel();
                    } else {
                        num = num + slot;
                        num = num > number ? number : num;
                        this.scheduleNext(num);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
