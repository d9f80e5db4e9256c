/*
 * Title bar view that reads left, right, title and divider settings from XML attributes in
 * initAttrs and keeps them in fields. afterInflate reads those fields to set text, colors or
 * backgrounds on the left and right CheckedTextViews, set the title, attach click listeners and
 * show or hide the bottom divider. A left click calls the host Activity's onBackPressed unless a
 * LeoTitleBarDelegate intercepts it. A right click goes to the delegate's onRightClick. setView,
 * setTitle and setRightText change the same views later.
 */
package com.vallenix.android.leo.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.solarcommon.ui.bar.NavigationBar;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

public class LeoTitleBar extends NavigationBar {

    private String titleText;

    /**
     * Default callbacks: onBackIntercepted returns false so back proceeds, and onRightClick does
     * nothing, so an override only needs the methods it cares about.
     */
    public static class LeoTitleBarDelegate {

        /**
         * Returning true stops the left-button click from calling onBackPressed.
         */
        public boolean onBackIntercepted() {
            return false;
        }

        public void onRightClick() {
        }
    }

    /**
     * Null until setBarDelegate is called; both click paths check for null.
     */
    private LeoTitleBarDelegate barDelegate;
    /**
     * Drawable resource ids; 0 means unset, which afterInflate skips and setView replaces with the
     * default back selector on the left.
     */
    private int rightDrawable;
    private int leftDrawable;
    /**
     * Color state list resource ids; 0 leaves the layout's own text color.
     */
    private int rightTextColor;
    private int leftTextColor;
    private boolean bottomDivider;
    private String rightText;
    /**
     * When true the right button shows rightText, otherwise rightDrawable becomes its background;
     * the two are never both applied.
     */
    private boolean isRightText;

    public LeoTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Values are read by index into R.styleable.LeoTitleBar, so each index must
        // match that array's order. A resource id of 0 means the attribute was not set.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LeoTitleBar, 0, 0);
        isRightText = typedArray.getBoolean(4, false);
        bottomDivider = typedArray.getBoolean(3, false);
        rightDrawable = typedArray.getResourceId(1, 0);
        rightText = typedArray.getString(6);
        rightTextColor = typedArray.getResourceId(7, 0);
        leftTextColor = typedArray.getResourceId(5, 0);
        titleText = typedArray.getString(2);
        leftDrawable = typedArray.getResourceId(0, 0);
        // Recycled only after every value has been read; the array must not be touched afterwards.
        typedArray.recycle();
    }

    @Override
    protected void afterInflate() {
        super.afterInflate();

        /* 如果 titleBar 的 rightView 是文本时，设置由 xml 指定的文本内容以及文本颜色  */
        if (isRightText) {
            ((CheckedTextView) rightView.findViewById(R.id.checked_right_view)).setText(rightText);
            // The text is set even when rightText is null, but a color is applied only if one was
            // given.
            if (rightTextColor != 0) {
                ((CheckedTextView) rightView.findViewById(R.id.checked_right_view)).setTextColor(
                        getResources().getColorStateList(rightTextColor));
            }
        } else if (rightDrawable != 0) {
            // Reached only for a non-text right button with a drawable set.
            rightView.findViewById(R.id.checked_right_view).setBackgroundResource(rightDrawable);
        }

        // Applied independently of leftTextColor, so the left button can get both a background and
        // a text color.
        if (leftDrawable != 0) {
            leftView.findViewById(R.id.checked_left_view).setBackgroundResource(leftDrawable);
        }

        /* 如果 titleBar 的 leftView 是文本时，设置由 xml 指定的文本颜色  */
        if (leftTextColor != 0) {
            ((CheckedTextView) leftView.findViewById(R.id.checked_left_view)).setTextColor(
                    getResources().getColorStateList(leftTextColor));
        }
        // Going through setTitle gives the XML title the same 12-em, single-line, end-ellipsized
        // style as runtime titles.
        setTitle(titleText);

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through when there is no delegate or the delegate returns false.
                if (barDelegate == null || !barDelegate.onBackIntercepted()) {
                    // If the context is not an Activity, the click does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            }
        });

        // Routed through doRightViewClick so code can fire the same action without a touch.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRightViewClick();
            }
        });

        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        if (bottomDivider) {
            getBottomView().setVisibility(VISIBLE);
        } else {
            getBottomView().setVisibility(GONE);
        }
    }

    /**
     * 设置左、右按钮的展示内容或者是否隐藏.
     */
    public void setView(boolean isLeftView, boolean hidden, String content) {
        // Text and background go on the inner CheckedTextView, while visibility is set on the
        // outer container.
        View mView = isLeftView ? leftView.findViewById(R.id.checked_left_view)
                : rightView.findViewById(R.id.checked_right_view);
        // INVISIBLE keeps the hidden button's layout space; content is ignored in this branch.
        if (hidden) {
            if (isLeftView) {
                leftView.setVisibility(View.INVISIBLE);
            } else {
                rightView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isLeftView) {
                leftView.setVisibility(View.VISIBLE);
            } else {
                rightView.setVisibility(View.VISIBLE);
            }
            // Non-empty text wins, and the background is cleared so the text is not drawn over a
            // drawable.
            if (!StringUtils.isEmpty(content)) {
                mView.setBackgroundResource(0);
                ((CheckedTextView) mView).setText(content);
            } else if (isLeftView) {
                // With empty content the left button goes back to its XML drawable, or the default
                // back selector, and its text is cleared.
                if (leftDrawable != 0) {
                    mView.setBackgroundResource(leftDrawable);
                } else {
                    mView.setBackgroundResource(R.drawable.selector_bar_back);
                }
                ((CheckedTextView) mView).setText("");
            } else {
                ((CheckedTextView) mView).setText("");
            }
        }
    }

    /**
     * 设置中间 title 内容.
     *
     * @param title 设置的文本内容
     */
    public void setTitle(String title) {
        ((CheckedTextView) titleView).setText(title);
        ((CheckedTextView) titleView).setMaxEms(12);
        ((CheckedTextView) titleView).setSingleLine(true);
        ((CheckedTextView) titleView).setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Same as setTitle but allows up to 100 ems before ellipsizing.
     */
    public void setTitleWithLargeEmsLimit(String title) {
        ((CheckedTextView) titleView).setText(title);
        ((CheckedTextView) titleView).setMaxEms(100);
        ((CheckedTextView) titleView).setSingleLine(true);
        ((CheckedTextView) titleView).setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置标题栏 delegate.
     *
     * @param barDelegate 绑定的 delegate 对象
     */
    public void setBarDelegate(LeoTitleBarDelegate barDelegate) {
        this.barDelegate = barDelegate;
    }

    /**
     * 设置 rightView 中的文字内容.
     */
    public void setRightText(String text) {
        ((CheckedTextView) rightView.findViewById(R.id.checked_right_view)).setText(text);
    }

    /**
     * 返回 rightView 中的 CheckedTextView.
     *
     * @return rightView 中的 CheckedTextView
     */
    public CheckedTextView getRightTextView() {
        return rightView.findViewById(R.id.checked_right_view);
    }

    /**
     * 返回 leftView 中的 CheckedTextView.
     *
     * @return leftView 中的 CheckedTextView
     */
    public CheckedTextView getLeftTextView() {
        return leftView.findViewById(R.id.checked_left_view);
    }

    /**
     * 获得底边线 View.
     *
     * @return 下边线视图
     */
    public View getBottomView() {
        // Looked up on each call rather than cached.
        return findViewById(R.id.bottom_divider);
    }

    protected LeoTitleBarDelegate getBarDelegate() {
        return barDelegate;
    }

    /**
     * Does nothing when no delegate is set.
     */
    public void doRightViewClick() {
        if (barDelegate != null) {
            barDelegate.onRightClick();
        }
    }

    /**
     * 返回 rightView 的选中状态.
     */
    public boolean isRightChecked() {
        // Reads the checked state of the inner view, not of the rightView container.
        return ((CheckedTextView) rightView.findViewById(R.id.checked_right_view)).isChecked();
    }

    /**
     * Layout ids given to NavigationBar; the lookups in this class expect the left and right
     * containers to hold checked_left_view and checked_right_view.
     */
    @Override
    protected int getLeftId() {
        return R.id.checked_left;
    }

    @Override
    protected int getRightId() {
        return R.id.checked_right;
    }

    @Override
    protected int getTitleId() {
        return R.id.text_title;
    }

    @Override
    protected int layoutId() {
        return R.layout.bar_leo_title;
    }
}
