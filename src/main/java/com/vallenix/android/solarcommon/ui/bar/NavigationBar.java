/*
 * Builds a bar whose left, right and title views come from a subclass layout and are pinned to the
 * left edge, the right edge and the horizontal centre. The ids of those views come from XML
 * attributes, with the getLeftId, getRightId and getTitleId hooks as fallbacks. Attribute reading
 * runs inside super.init before the layout is inflated, so the ids are known when initViews looks
 * them up. initViews runs after that inflation and again from onFinishInflate, which then calls
 * the afterInflate hook, so afterInflate runs only when the bar itself is inflated from XML.
 */
package com.vallenix.android.solarcommon.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;

/**
 * 导航条基类，管理左侧、右侧及标题view
 */
public abstract class NavigationBar extends FbRelativeLayout {
    protected View leftView;
    protected View rightView;
    protected View titleView;
    /**
     * All three default to true in initAttrs; a subclass may clear them in its own initAttrs
     * before initViews applies them.
     */
    protected boolean leftVisible;
    protected boolean rightVisible;
    protected boolean titleVisible;
    protected int titleId;
    private int leftId;
    private int rightId;

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // This runs initAttrs through FbRelativeLayout.init when attrs are given. It must come
        // before the inflate so the ids are already resolved.
        super.init(context, inflater, attrs);
        // Attaching to this sends each inflated child through generateLayoutParams. When the bar
        // was built without attrs, that call runs initAttrs with the first child's attributes.
        inflater.inflate(layoutId(), this, true);
        initViews();
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar, 0, 0);
        // The default is the field's current value, which is still 0 here. A missing attribute
        // therefore leaves 0 and triggers the hook fallback below.
        leftId = ta.getResourceId(R.styleable.NavigationBar_naviLeft, leftId);
        rightId = ta.getResourceId(R.styleable.NavigationBar_naviRight, rightId);
        titleId = ta.getResourceId(R.styleable.NavigationBar_naviTitle, titleId);

        leftVisible = ta.getBoolean(R.styleable.NavigationBar_leftVisible, true);
        rightVisible = ta.getBoolean(R.styleable.NavigationBar_rightVisible, true);
        titleVisible = ta.getBoolean(R.styleable.NavigationBar_titleVisible, true);
        ta.recycle();

        // Example: a TitleBar declared in XML without naviLeft gets R.id.checked_left from
        // getLeftId. With the base hooks, which return 0, the view stays unmanaged.
        if (leftId == 0) {
            leftId = getLeftId();
        }

        if (rightId == 0) {
            rightId = getRightId();
        }

        if (titleId == 0) {
            titleId = getTitleId();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The null guards in initViews make this second pass skip views already found in the
        // subclass layout. Only ids still unresolved are searched again, now including children
        // declared in XML.
        initViews();
        afterInflate();
    }

    /**
     * 查找并定位左侧、右侧及标题view
     */
    private void initViews() {
        // The first findViewById only checks that the id exists somewhere in this view's tree.
        if (leftId != 0 && findViewById(leftId) != null && leftView == null) {
            leftView = findViewById(leftId);
            LayoutParams params = (LayoutParams) leftView.getLayoutParams();
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            leftView.setLayoutParams(params);
            leftView.setVisibility(leftVisible ? VISIBLE : GONE);
        }

        if (rightId != 0 && findViewById(rightId) != null && rightView == null) {
            rightView = findViewById(rightId);
            LayoutParams params = (LayoutParams) rightView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            rightView.setLayoutParams(params);
            rightView.setVisibility(rightVisible ? VISIBLE : GONE);
        }

        if (titleId != 0 && findViewById(titleId) != null && titleView == null) {
            titleView = findViewById(titleId);
            LayoutParams params = (LayoutParams) titleView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            titleView.setLayoutParams(params);
            titleView.setVisibility(titleVisible ? VISIBLE : GONE);
        }
    }

    /**
     * An empty hook, run from onFinishInflate after initViews so that overrides can use the found
     * views.
     */
    protected void afterInflate() {

    }

    protected abstract int layoutId();

    protected int getLeftId() {
        return 0;
    }

    protected int getRightId() {
        return 0;
    }

    protected int getTitleId() {
        return 0;
    }

    public View leftView() {
        return leftView;
    }

    public View rightView() {
        return rightView;
    }

    public View titleView() {
        return titleView;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Called from the FbRelativeLayout constructor after init, so the bar background is set at
        // construction.
        getThemePlugin().applyColorBackground(NavigationBar.this, R.color.bg_bar);
    }
}
