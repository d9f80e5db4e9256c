/*
 * Fills the ten view fields of OralShareDialogFragment from the source view; each lookup throws if
 * its id is missing or the view has the wrong type. ButterKnife.bind in the fragment's bindDialog
 * reaches this constructor. No listeners are attached here: the close button's click is set in the
 * fragment's onDialogCreated, so btnClose is bound as a plain View. unbind nulls every field and
 * clears target first, so a second call throws IllegalStateException.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class OralShareDialogFragment_ViewBinding implements Unbinder {
    private OralShareDialogFragment target;

    @UiThread
    public OralShareDialogFragment_ViewBinding(OralShareDialogFragment target, View source) {
        this.target = target;

        target.recommendImage = Utils.findRequiredViewAsType(source, R.id.image_recommend, "field 'recommendImage'", ImageView.class);
        target.btnClose = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.container_content, "field 'contentContainer'", ViewGroup.class);
        target.nickText = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nickText'", TextView.class);
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarImage'", ImageView.class);
        target.descText = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'descText'", TextView.class);
        // image is the content picture whose measured height drives the background and QR sizing
        // in the fragment's layout listener.
        target.image = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'image'", ImageView.class);
        target.middleImage = Utils.findRequiredViewAsType(source, R.id.iv_bg_middle, "field 'middleImage'", ImageView.class);
        target.bottomImage = Utils.findRequiredViewAsType(source, R.id.iv_bg_bottom, "field 'bottomImage'", ImageView.class);
        target.qrImage = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'qrImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OralShareDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recommendImage = null;
        target.btnClose = null;
        target.contentContainer = null;
        target.nickText = null;
        target.avatarImage = null;
        target.descText = null;
        target.image = null;
        target.middleImage = null;
        target.bottomImage = null;
        target.qrImage = null;
    }
}
