/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and
 * non-empty text, and empties itself when that icon is tapped. init reads two icon resource ids
 * from attributes, then installs a touch listener, a text watcher and a focus listener that all
 * toggle the same right drawable. The touch listener swaps in the pressed icon on ACTION_DOWN
 * inside the icon area and clears the text on a matching ACTION_UP, while the watcher and focus
 * handler show or hide the icon as text and focus change.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vallenix.android.solar.common.R;

public class ClearableEditText extends EditText {

    /**
     * Resource ids from the clearIcon and clearIconPressed attributes; 0 when the attribute is
     * absent, which makes setCompoundDrawablesWithIntrinsicBounds show no right icon.
     */
    private int clearIcon = 0;
    private int clearIconPressed = 0;

    public ClearableEditText(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText,
                0, 0);
        clearIcon = a.getResourceId(R.styleable.ClearableEditText_clearIcon, 0);
        clearIconPressed = a.getResourceId(R.styleable.ClearableEditText_clearIconPressed, 0);
        a.recycle();

        this.setOnTouchListener(new OnTouchListener() {
            // Set only when ACTION_DOWN landed on the icon, so the text is cleared only if both
            // down and up fall inside it.
            private boolean pressed = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // dr[2] is the right drawable; null there means the icon is hidden, so the
                    // touch is left to normal editing.
                    Drawable[] dr = getCompoundDrawables();
                    if (pressed && dr[2] != null) {
                        int[] pos = new int[2];
                        getLocationOnScreen(pos);
                        // Hit area in screen coordinates, matching getRawX/getRawY: the full view
                        // height, and the icon's width plus the right margin measured in from the
                        // view's right edge. The layout params must be MarginLayoutParams for this
                        // cast.
                        final Rect bounds = new Rect(pos[0] + getWidth() - ((ViewGroup.MarginLayoutParams)getLayoutParams()).rightMargin -
                                dr[2].getBounds().width(),
                                pos[1],
                                pos[0] + getWidth(),
                                pos[1] + getHeight());
                        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            setText("");
                            pressed = false;
                            return false;
                        }
                    }

                    // Any other release puts the normal icon back in place of the pressed one.
                    if (dr[2] != null) {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0);
                    }
                    pressed = false;
                } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Drawable[] dr = getCompoundDrawables();
                    if (dr[2] != null) {
                        int[] pos = new int[2];
                        getLocationOnScreen(pos);
                        final Rect bounds = new Rect(pos[0] + getWidth() - ((ViewGroup.MarginLayoutParams)getLayoutParams()).rightMargin -
                                dr[2].getBounds().width(),
                                pos[1],
                                pos[0] + getWidth(),
                                pos[1] + getHeight());
                        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIconPressed, 0);
                            pressed = true;
                        }
                    }
                }

                // Always false, so EditText still gets every touch for its own cursor and focus
                // handling.
                return false;
            }
        });

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText("") from the touch listener also lands here with length 0, which hides
                // the icon.
                if (s.length() > 0 && hasFocus()) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };

        this.addTextChangedListener(textWatcher);

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeViewState((EditText) v, hasFocus);
            }
        });
    }

    private TextWatcher textWatcher = null;
    private OnFocusChangeListener focusChangeListener;
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeViewState((EditText) v, hasFocus);
                if (listener != null) {
                    listener.onFocusChange(v,hasFocus);
                }
            }
        };
        super.setOnFocusChangeListener(focusChangeListener);
    }

    private void changeViewState(EditText view, boolean hasFocus) {
        // Gaining focus shows the icon only when text exists; losing focus always hides it.
        if (hasFocus) {
            if (!TextUtils.isEmpty(view.getText())) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
