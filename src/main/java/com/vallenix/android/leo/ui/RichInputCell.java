package com.vallenix.android.leo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

/**
 * An input row: a title text or an icon on the left, the input field, and an optional divider
 * under it. Title, icon, divider and hint come from the layout attributes. Subclasses may give
 * their own layout (with the same view ids) and bind more views with @ViewId.
 */
public class RichInputCell extends FbLinearLayout {

    protected String title;
    protected int icon;
    protected boolean divider;
    protected String inputHint;

    protected TextView titleView;
    protected ImageView iconView;
    protected View sectionDivider;
    protected EditText inputView;

    public RichInputCell(Context context) {
        super(context);
    }

    public RichInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(getLayoutId(), this, true);
        titleView = findViewById(R.id.rich_cell_title);
        iconView = findViewById(R.id.rich_cell_icon);
        sectionDivider = findViewById(R.id.rich_cell_divider);
        inputView = findViewById(R.id.rich_cell_input);
        ViewInjector.injectViews(this, this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichInputCell);
            title = typedArray.getString(R.styleable.RichInputCell_ric_title);
            icon = typedArray.getResourceId(R.styleable.RichInputCell_ric_icon, 0);
            divider = typedArray.getBoolean(R.styleable.RichInputCell_ric_divider, false);
            inputHint = typedArray.getString(R.styleable.RichInputCell_ric_inputHint);
            typedArray.recycle();
        }
        initView();
    }

    protected int getLayoutId() {
        return R.layout.view_rich_input_cell;
    }

    /**
     * Shows the title if there is one, otherwise the icon if there is one.
     */
    protected void initView() {
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
        sectionDivider.setVisibility(divider ? View.VISIBLE : View.GONE);
        inputView.setHint(inputHint);
    }

    public EditText getInputView() {
        return inputView;
    }

    public String getInputText() {
        return inputView.getText().toString();
    }
}
