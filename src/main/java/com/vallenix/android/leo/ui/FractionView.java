/*
 * Shows a Fraction as a prefix, a small exponent, and a numerator over a divider over a
 * denominator. init lays the children out horizontally, inflates view_fraction and binds the
 * fields through ButterKnife. setText hides any part that is empty and hides the whole stacked
 * column unless both of its halves have text. setTextSize scales every part, halves the exponent
 * and thickens the divider to match.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.leo.number.Fraction;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

public class FractionView extends FbLinearLayout {

    @BindView(R.id.text_prefix)
    TextView prefixText;

    @BindView(R.id.text_exponent)
    TextView exponentText;

    @BindView(R.id.fraction_container)
    LinearLayout fractionContainer;

    @BindView(R.id.text_numerator)
    TextView numeratorText;

    @BindView(R.id.view_divider)
    View divider;

    @BindView(R.id.text_denominator)
    TextView denominatorText;

    public FractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflater.inflate(getLayoutId(), this, true);
        // Must follow the inflate call, since binding looks the IDs up among the inflated
        // children.
        ButterKnife.bind(this, this);
        initView();
    }

    /**
     * fraction must be non-null.
     */
    public void setText(Fraction fraction) {
        setText(prefixText, fraction.getPrefix());
        setText(exponentText, fraction.getExponent());
        setText(numeratorText, fraction.getNumerator());
        setText(denominatorText, fraction.getDenominator());
        // The bar is drawn only when both halves have text: prefix "3" with numerator "1" and an
        // empty denominator shows just "3".
        if (numeratorText.getVisibility() == GONE || denominatorText.getVisibility() == GONE) {
            fractionContainer.setVisibility(GONE);
        } else {
            fractionContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Null or empty text hides the view without clearing it, so its old text stays set while
     * hidden.
     */
    private void setText(TextView textView, String txt) {
        if (StringUtils.isEmpty(txt)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(txt);
        }
    }

    /**
     * The exponent uses integer half-size, e.g. 25 gives 12.
     */
    public void setTextSize(int unit, int size) {
        prefixText.setTextSize(unit, size);
        exponentText.setTextSize(unit, size / 2);
        numeratorText.setTextSize(unit, size);
        denominatorText.setTextSize(unit, size);
        setDividerHeight(unit, size);
    }

    public void setTextColor(int color) {
        prefixText.setTextColor(color);
        exponentText.setTextColor(color);
        numeratorText.setTextColor(color);
        denominatorText.setTextColor(color);
        divider.setBackgroundColor(color);
    }

    /**
     * Divider thickness is the text size in pixels divided by 13, but never below 1dp: a 52px text
     * gives 4px, and a 20px text falls back to the 1dp floor; the result is truncated to whole
     * pixels.
     */
    private void setDividerHeight(int unit, int size) {
        DisplayMetrics metrics = DeviceConfig.getInstance().getDisplayMetrics();
        float px = TypedValue.applyDimension(unit, size, metrics);
        float pxMinSize = px / 13;
        float dipMinSize = ToastUtils.dpToPx(1);
        divider.getLayoutParams().height = (int) Math.max(dipMinSize, pxMinSize);
    }

    private void initView() {

    }

    private int getLayoutId() {
        return R.layout.view_fraction;
    }
}
