package com.vallenix.android.leo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.odaclass.mathcheck.R;
import com.zensazo.android.common.layout.AspectRatio;
import com.zensazo.android.common.layout.YtkLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sizes and flags the custom views take from their callers and from XML (one app start per class). */
@RunWith(RobolectricTestRunner.class)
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
    }
}
