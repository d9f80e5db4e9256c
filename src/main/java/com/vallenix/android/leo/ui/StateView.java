/*
 * Shows one display state made of a tip text, an image and an optional button, all read from a
 * StateData's current state. The child views are inflated from the layout returned by getLayoutId,
 * and refreshStateView rewrites all three each time, so a new state fully replaces the previous
 * one.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.utils.SvgUtils;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

public class StateView extends FbLinearLayout {
    private ImageView stateImage;
    private TextView stateText;
    private TextView stateBtn;
    private StateData.StateViewState state;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached to this view, and it must contain state_image, state_text and
        // state_btn, since the getters return whatever findViewById found.
        View view = inflater.inflate(getLayoutId(), this, true);
        stateImage = view.findViewById(R.id.state_image);
        stateText = view.findViewById(R.id.state_text);
        stateBtn = view.findViewById(R.id.state_btn);
    }

    public ImageView getStateImage() {
        return stateImage;
    }

    public TextView getStateText() {
        return stateText;
    }

    public TextView getStateBtn() {
        return stateBtn;
    }

    /**
     * Remembers the state for getState before updating the views.
     */
    public void refreshStateView(StateData stateData) {
        state = stateData.getState();
        getStateText().setText(stateData.getState().getTip());
        // Picks an image by priority: a resource id first, then an SVG id, and otherwise clears
        // the image so the previous state's image does not remain; 0 means that no image of that
        // kind is set.
        if (stateData.getState().getResId() != 0) {
            getStateImage().setImageResource(stateData.getState().getResId());
            // Frame animations from a resource do not run on their own, so they are started here.
            if (getStateImage().getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) getStateImage().getDrawable()).start();
            }
        } else if(stateData.getState().getSvgId() != 0) {
            SvgUtils.setSvgImage(getStateImage(), stateData.getState().getSvgId());
        } else {
            getStateImage().setImageDrawable(null);
        }
        // The button is shown only when the state has non-empty button text, and is removed from
        // the layout otherwise.
        if (StringUtils.isNotEmpty(stateData.getState().getButton())) {
            getStateBtn().setVisibility(View.VISIBLE);
            getStateBtn().setText(stateData.getState().getButton());
        } else {
            getStateBtn().setVisibility(View.GONE);
        }
    }

    public StateData.StateViewState getState() {
        return state;
    }

    /**
     * Subclasses can return another layout, as long as it has the same three view ids.
     */
    protected int getLayoutId() {
        return R.layout.view_state;
    }
}
