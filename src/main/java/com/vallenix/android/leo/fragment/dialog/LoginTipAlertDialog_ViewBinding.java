/*
 * Fills LoginTipAlertDialog's checkBox field from the view with id checkbox, failing if that view
 * is absent or not a CheckBox, and unbind nulls the field again. unbind clears target first, so a
 * second call throws IllegalStateException.
 */
package com.vallenix.android.leo.fragment.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public class LoginTipAlertDialog_ViewBinding implements Unbinder {
    private LoginTipAlertDialog target;

    @UiThread
    public LoginTipAlertDialog_ViewBinding(LoginTipAlertDialog target, View source) {
        this.target = target;

        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginTipAlertDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;
    }
}
