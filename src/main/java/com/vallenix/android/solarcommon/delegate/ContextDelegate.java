/*
 * Shared lifecycle helper that activity and fragment hosts forward their callbacks to, adding
 * local broadcast receiver handling and fragment display by class. A BroadcastManager from the
 * subclass's provider is built on first use, and its priority and limit values choose which
 * callbacks register and unregister its receivers. Fragments are shown, looked up and removed with
 * the class name as the fragment tag, so these methods add at most one fragment per class.
 * Messages travel through LocalBroadcastManager obtained for the host activity.
 */
package com.vallenix.android.solarcommon.delegate;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ContextDelegate {

    private ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

    public ContextDelegate() {
    }

    /**
     * Receivers are registered before restoreState runs, so they may already be active while saved
     * state is restored.
     */
    public void onCreate(Bundle savedInstanceState) {

        // priority 1: receivers are registered on create
        if (!getBroadcastConfig().hasNoEntries()) {
            if (getBroadcastConfig().getPriority() == 1) {
                getBroadcastConfig().register(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()));
            }
        }

        // Only a recreated host gets a non-null bundle; a fresh start skips restoreState.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    public void onInit() {

    }

    abstract protected void restoreState(Bundle savedInstanceState);

    public void onStart() {
        // priority 2: receivers are registered on start
        if (!getBroadcastConfig().hasNoEntries()) {
            if (getBroadcastConfig().getPriority() == 2) {
                getBroadcastConfig().register(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()));
            }
        }

    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {

        // limit 4: receivers are unregistered on destroy
        if (!getBroadcastConfig().hasNoEntries()) {
            if (getBroadcastConfig().getLimit() == 4) {
                getBroadcastConfig().unregister(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()));
                // Clearing the cached manager after unregistering means a later getBroadcastConfig
                // call asks the provider for a new BroadcastManager.
                broadcastConfig = null;
            }
        }
    }

    public void onPause() {
        // limit 3: receivers are unregistered on pause
        if (!getBroadcastConfig().hasNoEntries()) {
            if (getBroadcastConfig().getLimit() == 3) {
                getBroadcastConfig().unregister(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()));
                // Same reset as in onDestroy, so a manager unregistered here is not reused.
                broadcastConfig = null;
            }
        }
    }

    private BroadcastManager broadcastConfig;

    /**
     * Built on first call and cached until an unregister clears it; while the field is set, the
     * provider is not asked again.
     */
    private BroadcastManager getBroadcastConfig() {
        if (broadcastConfig == null) {
            broadcastConfig = getConfigProvider().onCreateBroadcastConfig();
        }

        return broadcastConfig;
    }

    abstract public boolean isFinished();

    public abstract FragmentActivity getFragmentActivity();

    /**
     * Dialogs take the same path as other fragments; the instanceof check in createFragment adds
     * them without a container.
     */
    public <T extends DialogFragment> T showDialog(Class<T> type) {
        return showDialog(type, null);
    }

    public <T extends DialogFragment> T showDialog(Class<T> type, Bundle args) {
        return createFragment(type,args);
    }



    public <T extends Fragment> T showFragment(Class<T> type) {
        return createFragment(type, null);
    }

    public <T extends Fragment> T showFragment(Class<T> type, Bundle args) {
        return createFragment(type, args);
    }

    /**
     * If a fragment tagged with this class name already exists, it is returned as is, so args
     * passed on a repeat call are ignored. Otherwise the class is created through its no-arg
     * constructor, the host activity's hash code is written into the args, and the fragment is
     * added. Any exception, such as a class without an accessible no-arg constructor, is logged
     * and the method returns null.
     */
    public <T extends Fragment> T createFragment(Class<T> type, Bundle args) {
        try {
            Fragment oldFragment = getFragmentManager().findFragmentByTag(type.getName());
            if (oldFragment != null) {
                return (T) oldFragment;
            }

            final Fragment fragment = type.newInstance();
            // A null args becomes a fresh Bundle so the component hash always has somewhere to go.
            if (args == null) {
                args = new Bundle();
            }
            putComponentHash(args, getFragmentActivity());
            fragment.setArguments(args);
            final FragmentTransaction ft = getFragmentManager().beginTransaction();

            // Dialog fragments are added with no container view and show as dialogs; all others go
            // into the activity's content view.
            if (fragment instanceof DialogFragment) {
                ft.add(fragment, type.getName());
            } else {
                ft.add(android.R.id.content, fragment, type.getName());
            }
            // Allowing state loss keeps a call made after state was saved from throwing. Executing
            // pending transactions right away makes the new fragment findable by tag at once,
            // which the duplicate check above depends on.
            ft.commitAllowingStateLoss();
            getFragmentActivity().getSupportFragmentManager().executePendingTransactions();

            return (T) fragment;
        } catch (Exception e) {
            ApeLog.error(this, e);
        }

        return null;
    }

    /**
     * For ProgressDialogFragment types the dismissal is posted through CommonErrorHandler with a
     * delay of 50; if postDelayed returns false, or the type is any other dialog, the dialog is
     * dismissed at once.
     */
    public <T extends DialogFragment> void dismissDialog(final Class<T> type) {

        if (ProgressDialogFragment.class.isAssignableFrom(type)) {
            if (CommonErrorHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissFragment(type);
                }
            }, 50)) {
                return;
            }
        }

        dismissFragment(type);
    }

    /**
     * Same delay rule as dismissDialog, but the dialog is dismissed allowing state loss.
     */
    public <T extends DialogFragment> void dismissDialogAllowingStateLoss(final Class<T> type) {
        if (ProgressDialogFragment.class.isAssignableFrom(type)) {
            if (CommonErrorHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFragment(type, true);
                }
            }, 50)) {
                return;
            }
        }

        removeFragment(type, true);
    }

    /**
     * Does nothing once the host reports finished. A found dialog is dismissed first, then the
     * fragment is removed in a separate plain commit. That commit throws if state was already
     * saved; the throw is caught and logged as a warning instead of propagating.
     */
    private <T extends Fragment> void removeFragment(Class<T> type, boolean allowingStateLoss) {
        if (isFinished()) {
            return;
        }

        try {
            final Fragment fragment = getFragmentManager().findFragmentByTag(type.getName());
            if (fragment != null) {
                if (fragment instanceof DialogFragment) {
                    if (allowingStateLoss) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    } else {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch (Throwable e) {
            ApeLog.warn(this, e);
        }
    }

    private <T extends Fragment> void dismissFragment(Class<T> type) {
        removeFragment(type, false);
    }

    /**
     * A finished host always reports false. The exact-class check rejects a fragment of another
     * type that was added under this class name as its tag.
     */
    public <T extends Fragment> boolean isFragmentShown(Class<T> type) {
        if (isFinished()) {
            return false;
        }

        final Fragment fragment = getFragmentManager().findFragmentByTag(type.getName());
        return (fragment != null && fragment.getClass() == type);
    }

    public <T extends Fragment> boolean hasFragment(Class<T> type) {
        return isFragmentShown(type);
    }

    /**
     * LocalBroadcastManager is shared across the process, so any local receiver registered for the
     * action gets the message, not only this host's receivers.
     */
    public void sendMessage(IntentHolder intent) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()).sendBroadcast(intent.getIntent());
    }

    public void sendMessage(String actionName) {
        sendMessage(actionName, null);
    }

    /**
     * Args are attached only when given; a null args sends just the action.
     */
    public void sendMessage(String actionName, Bundle args) {
        final IntentHolder intent = new IntentHolder(actionName);
        if (args != null) {
            intent.putArgs(args);
        }
        sendMessage(intent);
    }

    /**
     * Uses sendBroadcastSync, which delivers to matching receivers before returning instead of
     * queueing the broadcast.
     */
    public void removeMessage(IntentHolder intent) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getFragmentActivity()).sendBroadcastSync(intent.getIntent());
    }

    abstract protected BroadcastConfigProvider getConfigProvider();

    protected final FragmentManager getFragmentManager() {
        return getFragmentActivity().getSupportFragmentManager();
    }

    /**
     * Only FbActivity hosts have a request manager; for any other activity this method does
     * nothing.
     */
    public void cancelHttpRequests() {

        if (getFragmentActivity() instanceof FbActivity) {
            ApeLog.debug(this, "cancelContextHttpRequests: " + getFragmentActivity().getClass().getSimpleName());
            ((FbActivity) getFragmentActivity()).getRequestManager().cancelAll();
        }
    }

    /**
     * DialogIntent reads the same component_hash key and compares it with a host's hashCode to
     * decide whether a dialog message belongs to that host.
     */
    protected void putComponentHash(Bundle args, Object obj) {
        args.putInt("component_hash", obj.hashCode());
    }
}
