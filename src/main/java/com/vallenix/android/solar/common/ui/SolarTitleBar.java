/*
 * A title bar built on NavigationBar. It supplies the layout and child ids the base class works
 * with, reads its own XML attributes into fields, and after inflation styles the left (back)
 * button, the right button and the title from them. A click on the left button runs the activity's
 * back handling unless the delegate intercepts it, and a click on the right button goes to the
 * delegate. setView can later switch either button to hidden, an image decoded from Base64, plain
 * text, or its default drawable.
 */
package com.vallenix.android.solar.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.IdRes;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.ui.bar.NavigationBar;
import com.vallenix.android.solarcommon.util.StringUtils;

public class SolarTitleBar extends NavigationBar {

    /**
     * When this is null, the left button always goes back and a click on the right button does
     * nothing.
     */
    private SolarTitleBarDelegate barDelegate;
    private String rightText;
    private String titleText;
    /**
     * The drawable and colour fields hold resource ids; 0 (the getResourceId default) means the
     * attribute was not set.
     */
    private int leftDrawable;
    private int leftTextColor;
    private int rightDrawable;
    private int rightTextColor;
    /**
     * When true, the right button shows rightText with no background; when false, it shows
     * rightDrawable if one is set.
     */
    private boolean isRightText;

    public SolarTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolarTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolarTitleBar(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.solar_common_bar_solar_title;
    }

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
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.SolarTitleBar, 0, 0);
        isRightText = arr.getBoolean(R.styleable.SolarTitleBar_isRightText, false);
        rightDrawable = arr.getResourceId(R.styleable.SolarTitleBar_barRightDrawable, 0);
        rightText = arr.getString(R.styleable.SolarTitleBar_rightText);
        rightTextColor = arr.getResourceId(R.styleable.SolarTitleBar_rightTextColor, 0);
        leftTextColor = arr.getResourceId(R.styleable.SolarTitleBar_leftTextColor, 0);
        titleText = arr.getString(R.styleable.SolarTitleBar_barTitleText);
        leftDrawable = arr.getResourceId(R.styleable.SolarTitleBar_barLeftDrawable, 0);
        arr.recycle();
    }

    @Override
    protected void afterInflate() {
        super.afterInflate();
        initRightView();
        // The left drawable and colour are only applied when set; otherwise the layout's own look
        // stays.
        if (leftDrawable != 0) {
            leftView.findViewById(R.id.checked_left_view).setBackgroundResource(leftDrawable);
        }
        if (leftTextColor != 0) {
            ((CheckedTextView) leftView.findViewById(R.id.checked_left_view)).setTextColor(getResources().getColorStateList(leftTextColor));
        }
        // titleText is null when the attribute is absent; TextView shows null as empty text.
        setTitle(titleText);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the delegate returns true from interceptBackPress, nothing else happens.
                // Otherwise back is pressed only when the context is an Activity, so in any other
                // context a tap does nothing.
                if (!(barDelegate != null && barDelegate.interceptBackPress()) && getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRightViewClick();
            }
        });
    }

    /**
     * When isRightText is false and no right drawable is set, the right view is left exactly as
     * inflated.
     */
    private void initRightView() {
        CheckedTextView rightCheckedTV = rightView.findViewById(R.id.checked_right_view);
        if (isRightText) {
            rightCheckedTV.setBackgroundResource(0);
            rightCheckedTV.setText(rightText);
            if (rightTextColor != 0) {
                rightCheckedTV.setTextColor(getResources().getColorStateList(rightTextColor));
            }
        } else if (rightDrawable != 0) {
            rightCheckedTV.setBackgroundResource(rightDrawable);
            rightCheckedTV.setText("");
        }
    }

    public void setView(boolean isLeftView, boolean invisible, String info) {
        // Delegates with no Base64 image, so the choice falls to info or the default drawable.
        setView(isLeftView, invisible, info, null);
    }

    public void setView(boolean isLeftView, boolean invisible, String info, String base64Info) {
        View textView;
        if (isLeftView) {
            textView = leftView.findViewById(R.id.checked_left_view);
        } else {
            textView = rightView.findViewById(R.id.checked_right_view);
        }

        // INVISIBLE keeps the button's space, so the title does not shift. In this branch info is
        // ignored.
        if (invisible) {
            if (isLeftView) {
                leftView.setVisibility(INVISIBLE);
            } else {
                rightView.setVisibility(INVISIBLE);
            }
        } else {
            if (isLeftView) {
                leftView.setVisibility(VISIBLE);
            } else {
                rightView.setVisibility(VISIBLE);
            }

            boolean useBase64Info = false;
            // A malformed string makes Base64.decode throw. Bytes that are not an image make
            // decodeByteArray return null, so setDensity throws. Both cases are caught below,
            // useBase64Info stays false, and the text or drawable path runs instead.
            if (StringUtils.isNotEmpty(base64Info)) {
                try {
                    byte[] bitmapArray = Base64.decode(base64Info, Base64.DEFAULT);
                    Bitmap decoded = BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
                    // At 480 dpi density, a 144-pixel-wide bitmap is drawn 48 dp wide on any
                    // screen.
                    decoded.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    ((CheckedTextView) textView).setText("");
                    Resources resources = Resources.getSystem();
                    Drawable bitmapDrawable = new BitmapDrawable(resources, decoded);
                    ((BitmapDrawable) bitmapDrawable).setTileModeXY(null, null);
                    ((BitmapDrawable) bitmapDrawable).setGravity(Gravity.CENTER);
                    // With tiling off and CENTER gravity, the bitmap is drawn at its own size in
                    // the middle of the button instead of stretched.
                    textView.setBackground(bitmapDrawable);
                    useBase64Info = true;
                } catch (Throwable e) {
                    // fall back to the text or drawable below
                }
            }

            // The fallback order is: non-empty info shown as text with no background; otherwise
            // the left button gets leftDrawable or the default back selector, and the right button
            // goes back to its XML setup through initRightView.
            if (!useBase64Info) {
                if (!StringUtils.isEmpty(info)) {
                    textView.setBackgroundResource(0);
                    ((CheckedTextView) textView).setText(info);
                } else if (isLeftView) {
                    if (leftDrawable != 0) {
                        textView.setBackgroundResource(leftDrawable);
                    } else {
                        textView.setBackgroundResource(R.drawable.solar_common_selector_bar_back);
                    }
                    ((CheckedTextView) textView).setText("");
                } else {
                    initRightView();
                }
            }
            if (isLeftView) {
                // The word Back goes with the back triangle only, not with the page's own button.
                leftView.findViewById(R.id.checked_left_word).setVisibility(
                        useBase64Info || !StringUtils.isEmpty(info) ? GONE : VISIBLE);
            }
        }

    }

    /**
     * Limiting to 12 ems on one line with an end ellipsis keeps a long title on a single line.
     */
    public void setTitle(String title) {
        ((CheckedTextView) titleView).setText(title);
        ((CheckedTextView) titleView).setMaxEms(12);
        ((CheckedTextView) titleView).setSingleLine(true);
        ((CheckedTextView) titleView).setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The value is stored as well as applied, so a later setView fallback on the left button uses
     * it.
     */
    public void setLeftDrawable(@IdRes int leftDrawable) {
        this.leftDrawable = leftDrawable;
        leftView.findViewById(R.id.checked_left_view).setBackgroundResource(this.leftDrawable);
    }

    public void setBarDelegate(SolarTitleBarDelegate barDelegate) {
        this.barDelegate = barDelegate;
    }

    /**
     * Only the text changes; the background and isRightText stay as they were.
     */
    public void setRightText(String rightText) {
        CheckedTextView checkedTextView = rightView.findViewById(R.id.checked_right_view);
        checkedTextView.setText(rightText);
    }

    public CheckedTextView getRightTextView() {
        return rightView.findViewById(R.id.checked_right_view);
    }

    public View getBottomDivider() {
        return findViewById(R.id.title_bar_bottom_divider);
    }

    protected SolarTitleBarDelegate getBarDelegate() {
        return barDelegate;
    }

    /**
     * Public so callers can trigger the same delegate call as a tap on the right button.
     */
    public void doRightViewClick() {
        if (barDelegate != null) {
            barDelegate.onRightClick();
        }
    }

    public boolean isRightChecked() {
        return ((CheckedTextView) rightView.findViewById(R.id.checked_right_view)).isChecked();
    }

    /**
     * All methods have no-op defaults, so a subclass overrides only the callbacks it needs.
     */
    public static class SolarTitleBarDelegate {

        public boolean interceptBackPress() {
            return false;
        }

        public void onRightClick() {
        }
    }
}
