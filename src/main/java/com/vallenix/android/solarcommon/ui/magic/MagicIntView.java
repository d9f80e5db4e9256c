/*
 * TextView that shows an integer and animates it by counting up from 0 to the target on the UI
 * thread. A render with showMagic false only stores a pending target, which startMagic plays later
 * once the view is visible. A render with showMagic true plays at once. The Handler steps the text
 * through values slot apart every delay milliseconds and stops at number, the final value stored
 * by render.
 */
package com.vallenix.android.solarcommon.ui.magic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MagicIntView extends TextView implements MagicTarget {
    /**
     * Final value of the last animated render; it is null until the first one, so the first render
     * always animates.
     */
    private Integer number;
    /**
     * Pending value waiting for startMagic; it is null when nothing is pending.
     */
    private Integer targetNumber;
    private MagicHandler handler;
    private int delay;
    private int slot;

    public static int NUMBER_UNKNOWN = -1;
    public static String TEXT_UNKNOWN = "?";

    public MagicIntView(Context context) {
        super(context);
        init();
    }

    public MagicIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicIntView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        handler = new MagicHandler();
        setText("0");
    }

    public void startMagic() {
        if (needMagic()) {
            // Skips the animation when the pending value is already shown, but clears the pending
            // value either way.
            if (!targetNumber.equals(number)) {
                render(targetNumber, true);
            }
            targetNumber = null;
        }
    }

    public boolean needMagic() {
        return targetNumber != null;
    }

    public void renderWithoutMagic(int targetNumber) {
        // Stops any running count so it cannot overwrite the text; number is left as it was for
        // values other than NUMBER_UNKNOWN.
        handler.cancel();
        if (targetNumber == NUMBER_UNKNOWN) {
            setText(TEXT_UNKNOWN);
            setNumber(NUMBER_UNKNOWN);
        } else {
            renderNumber(targetNumber);
        }
    }

    public void render(int targetNumber) {
        render(targetNumber, true);
    }

    public void render(int targetNumber, boolean showMagic) {
        render(targetNumber, 1, showMagic);
    }

    private void render(int targetNumber, int frames, boolean showMagic) {
        if (!showMagic) {
            this.targetNumber = targetNumber;
            return;
        }

        if (targetNumber == NUMBER_UNKNOWN) {
            handler.cancel();
            setText(TEXT_UNKNOWN);
            setNumber(NUMBER_UNKNOWN);
            return;
        }

        if (this.number == null || targetNumber != this.number) {
            handler.cancel();
            // The count always starts at 0, not at the previous value. Setting number after
            // scheduling works because the first step is delayed, and handleMessage reads number
            // as its end point.
            startAnim(0, targetNumber, frames);
            setNumber(targetNumber);
        }
    }

    private void startAnim(int from, int to, int frames) {
        // Zero or negative targets have nothing to count up through, so they are shown directly.
        if (to <= from) {
            renderNumber(to);
            return;
        }

        int delay = 800;
        int valueGap = to - from;
        // Spreads about 800 ms over the steps with a 25 ms floor, and slot is the step size that
        // keeps the total near 800 ms. Example: 0 to 100 gives 8 ms, raised to 25, and slot
        // round(3.125) = 3; 0 to 10 gives 80 ms and slot 1.
        int delayMilliSec = Math.round(1.0f * delay * frames / valueGap);
        if (delayMilliSec < 25) {
            delayMilliSec = 25;
        }

        int slot = Math.round(1.0f * delayMilliSec * valueGap / delay);
        if (slot < 1) {
            slot = 1;
        }

        this.delay = delayMilliSec;
        this.slot = slot;
        handler.scheduleNext(from);
    }

    /**
     * Bound to the looper of the thread that creates the view. Every step message uses what 0, so
     * cancel removes all pending steps.
     */
    private class MagicHandler extends Handler {
        public void cancel() {
            removeMessages(0);
        }

        public void scheduleNext(int nextValue) {
            sendMessageDelayed(
                    obtainMessage(0, nextValue),
                    delay);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                int current = (Integer) msg.obj;

                renderNumber(current);
                // Stops once the shown value reaches number; otherwise the next value is capped at
                // number so the last step lands on it exactly.
                if (current >= number) {
                    cancel();
                    break;
                }
                int nextValue = current + slot;
                if (nextValue > number) {
                    nextValue = number;
                }
                scheduleNext(nextValue);

                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    private void renderNumber(int value) {
        setText(String.valueOf(value));
    }

    private void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int showMagicEarly() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }
}
