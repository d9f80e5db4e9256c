/*
 * Shows a state as an image and a tip text. init inflates the layout returned by getLayoutId,
 * which subclasses can override, and keeps the two children. refreshStateView then copies the tip
 * and picture from a StateData's state into them. setStateImageCenter replaces both children's
 * layout params to centre the image with the text below it.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.solar.common.data.StateData;
import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.util.SvgUtils;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class StateView extends FbLinearLayout {

    private ImageView stateImage;
    private TextView stateText;

    public StateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // With attachToRoot true, inflate returns this view, so the lookups search the children
        // just added.
        View view = inflater.inflate(getLayoutId(), this, true);
        stateImage = view.findViewById(R.id.state_image);
        stateText = view.findViewById(R.id.state_text);
    }

    protected int getLayoutId() {
        return R.layout.solar_common_view_state;
    }

    public ImageView getStateImage() {
        return stateImage;
    }

    public TextView getStateText() {
        return stateText;
    }

    public void refreshStateView(StateData stateData) {
        // A SpannableString tip gets LinkMovementMethod so its clickable spans respond to taps. It
        // is never reset, so it stays in place for later plain-text tips.
        getStateText().setText(stateData.getState().getTip());
        if (stateData.getState().getTip() instanceof SpannableString) {
            getStateText().setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The picture is chosen in order: a drawable resource, then an SVG id, then none, where
        // resource 0 clears the image. A frame animation drawable is started so it plays instead
        // of showing its first frame.
        if (stateData.getState().getResId() != 0) {
            getStateImage().setImageResource(stateData.getState().getResId());
            if (getStateImage().getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) getStateImage().getDrawable()).start();
            }
        } else if (stateData.getState().getSvgId() != 0) {
            SvgUtils.setSvgImage(getStateImage(), stateData.getState().getSvgId());
        } else {
            getStateImage().setImageResource(0);
        }
    }

    /**
     * The new params replace any margins or rules from the layout file. Because the text's BELOW
     * rule refers to the image's id, the image is expected to keep its R.id.state_image id.
     */
    public void setStateImageCenter() {
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        stateImage.setLayoutParams(imageLp);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textLp.addRule(RelativeLayout.BELOW, stateImage.getId());
        stateText.setLayoutParams(textLp);
    }
}
