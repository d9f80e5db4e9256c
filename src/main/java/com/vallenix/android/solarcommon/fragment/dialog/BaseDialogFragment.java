/*
 * Base dialog fragment that builds its Dialog through the abstract createDialog, gives it a
 * transparent window background, injects views, and themes it on creation and on "update.theme"
 * broadcasts. A FragmentDelegate, created through an overridable factory in onCreate, receives
 * lifecycle calls and posts a DialogCanceledIntent when the dialog is cancelled. A view-destroyed
 * flag backs isOwnerDestroyed, pending requests are cancelled in onDestroy, and loading dialogs
 * are routed through the host FbActivity.
 */
package com.vallenix.android.solarcommon.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogCanceledIntent;
import com.vallenix.android.solarcommon.delegate.BroadcastConfigProvider;
import com.vallenix.android.solarcommon.delegate.FragmentDelegate;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;
import com.zensazo.android.common.app.request.RequestHost;
import com.zensazo.android.common.app.request.RequestManager;

public abstract class BaseDialogFragment extends DialogFragment implements BroadcastManager.BroadcastCallback,
        BroadcastConfigProvider, Themable, RequestHost {
    protected FragmentDelegate contextDelegate;
    protected RequestManager requestManager = new RequestManager();
    /**
     * Cleared in both onViewCreated and onCreateDialog, because a dialog-only fragment may never
     * create a content view; onDestroyView sets it back to true.
     */
    boolean isViewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can supply their own delegate through createContextDelegate; it must be
        // non-null, since onCreate calls it immediately.
        contextDelegate = createContextDelegate();
        contextDelegate.onCreate(savedInstanceState);
        setCancelable(isDialogCancelable());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewDestroyed = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: the subclass builds the dialog, then views are injected from it before
        // the first theme pass (which skips ThemeHelper) and before the onDialogCreated hook sees
        // it.
        Dialog dialog = createDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindDialog(this, dialog);
        applyThemeIfEnabled(true);
        onDialogCreated(dialog);
        isViewDestroyed = false;
        return dialog;
    }

    protected void bindDialog(BaseDialogFragment fragment, Dialog dialog) {
        ViewInjector.injectViews(fragment, dialog);
    }

    abstract protected Dialog createDialog(Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        contextDelegate.onInit();
    }

    @Override
    public void onStop() {
        super.onStop();
        contextDelegate.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        contextDelegate.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here because the dialog already exists at this point; a back press or similar
        // cancel then posts a DialogCanceledIntent.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendCancelEvent();
            }
        });
    }

    protected void sendCancelEvent() {
        // The intent carries the component hash from the arguments and the concrete class, so
        // receivers can tell which dialog was cancelled.
        contextDelegate.sendMessage(new DialogCanceledIntent(getComponentHash(), getClass()));
    }

    @Override
    public void onPause() {
        super.onPause();
        contextDelegate.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contextDelegate.onPause();
        // Requests still pending when the dialog fragment is destroyed are cancelled.
        requestManager.cancelAll();
    }

    public FbActivity getFbActivity() {
        // Requires the host to be an FbActivity; any other host raises ClassCastException.
        return (FbActivity) getActivity();
    }

    public int getComponentHash() {
        // Reads the int stored under "component_hash" in the arguments; Bundle.getInt returns 0
        // when the key is absent.
        return getArguments().getInt("component_hash");
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return new BroadcastManager().addCallback("update.theme", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.theme")) {
            applyThemeIfEnabled(false);
        }
    }

    protected void applyThemeIfEnabled(boolean isFirst) {
        if(isThemeEnable()) {
            applyThemeToDialog(isFirst);
        }
    }

    /**
     * On a theme broadcast (isFirst false), ThemeHelper re-themes the live dialog before
     * applyTheme; on first creation only applyTheme runs.
     */
    private void applyThemeToDialog(boolean isFirst) {
        if (!isFirst) {
            ThemeHelper.applyThemeToDialog(getActivity(), getDialog());
        }
        applyTheme();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getActivity());
    }

    @Override
    public void applyTheme() {
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    protected FragmentDelegate createContextDelegate() {
        return new FragmentDelegate(this);
    }

    @Override
    public boolean isOwnerDestroyed() {
        return isViewDestroyed;
    }

    /**
     * Read once in onCreate and passed to setCancelable; subclasses override it to make the dialog
     * non-cancelable.
     */
    protected boolean isDialogCancelable() {
        return true;
    }

    protected void onDialogCreated(Dialog dialog) {
    }

    @Override
    public void showLoadingDialog(Class<? extends Object> cls) {
        if (BaseDialogFragment.class.isAssignableFrom(cls)) {
            getFbActivity().getContextDelegate().showDialog(cls.asSubclass(BaseDialogFragment.class));
        }
    }

    @Override
    public void dismissLoadingDialog(Class<? extends Object> cls) {
        if (BaseDialogFragment.class.isAssignableFrom(cls)) {
            getFbActivity().getContextDelegate().dismissDialog(cls.asSubclass(BaseDialogFragment.class));
        }
    }

    @Override
    public RequestManager getRequestManager(){
        return requestManager;
    }
}
