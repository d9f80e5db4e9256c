package com.vallenix.android.leo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.zensazo.android.common.layout.AspectRatio;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.magic.MagicIntView;
import com.zensazo.android.common.ui.text.AutoResizeCheckedTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sizes and flags the custom views take from their callers and from XML (one app start per class). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewAttributesAndRatiosTest {
    @Test
    public void viewsTakeTheirSizesAndFlagsFromCallersAndXml() {
        // a layout given a ratio takes its height from its width
        YtkLinearLayout layout = new YtkLinearLayout(RuntimeEnvironment.getApplication());
        layout.setRatio(new AspectRatio(0.5, true));
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(150, layout.getMeasuredHeight());

        // a flag set in XML outlives the view's own construction
        FormulaView view = new FormulaView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fv_refitEnable, "false").build());
        assertFalse(view.isRefitEnable());

        // chart slices share the ring by value
        List<AnnularChartView.ChartData> data = new ArrayList<>();
        for (float value : new float[] {1, 1, 2}) {
            AnnularChartView.ChartData slice = new AnnularChartView.ChartData();
            slice.setValue(value);
            slice.setColor(0xFF1E88E5);
            data.add(slice);
        }
        new AnnularChartView(RuntimeEnvironment.getApplication()).setData(data);
        assertEquals(90f, data.get(0).getAngle(), 0.01f);
        assertEquals(90f, data.get(1).getAngle(), 0.01f);
        assertEquals(180f, data.get(2).getAngle(), 0.01f);
        // an empty chart has no slice to share out
        new AnnularChartView(RuntimeEnvironment.getApplication()).setData(new ArrayList<>());

        // a number shown without counting is the one that the next count is measured against
        MagicIntView number = new MagicIntView(RuntimeEnvironment.getApplication());
        number.render(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        number.renderWithoutMagic(5);
        number.render(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10", number.getText().toString());

        // text fitted to its box leaves room for the line spacing that XML gives
        AutoResizeCheckedTextView plain = fitted(null);
        AutoResizeCheckedTextView spaced = fitted(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.lineSpacingMultiplier, "3").build());
        assertTrue(spaced.getTextSize() + " vs " + plain.getTextSize(), spaced.getTextSize() < plain.getTextSize());
    }

    private static AutoResizeCheckedTextView fitted(AttributeSet attrs) {
        AutoResizeCheckedTextView view = new AutoResizeCheckedTextView(RuntimeEnvironment.getApplication(), attrs);
        view.setText("12\n34");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        return view;
    }
}
