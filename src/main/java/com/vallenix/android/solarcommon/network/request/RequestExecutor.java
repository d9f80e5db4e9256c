/*
 * Runs an ApiRequest through an AsyncTask: callback.onStart and loading dialogs on the main
 * thread, subclass runRequest on a background thread, then result delivery and teardown back on
 * the main thread. Two dialogs can be involved: the executor's own, from getDialogClass, which may
 * be delayed by getDelayMillis, and the request's own, driven through showLoading and hideLoading.
 * On success the value goes to request.onResultDelivered and then callback.onSuccess; otherwise
 * callback.onFailure runs, and hideLoading always runs before onFinish.
 */
package com.vallenix.android.solarcommon.network.request;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment;
import com.vallenix.android.solarcommon.network.http.HttpResult;
import com.vallenix.android.solarcommon.network.request.callback.ResultCallback;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.zensazo.android.common.app.request.RequestHost;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class RequestExecutor {
    /**
     * Written by ExecuteTask only for a non-null owner, so calling execute with null keeps the
     * owner from an earlier execute.
     */
    protected WeakReference<RequestHost> ownerRef;
    protected ApiRequest request;
    protected Class<? extends BaseDialogFragment> loadingDialogClass;
    /**
     * Optional; when null, onStart, onSuccess, onFailure and onFinish are all skipped.
     */
    protected ResultCallback callback;
    /**
     * Holds any delayed dialog show; onPostExecute clears all of its pending messages before
     * dismissing the dialog.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A static pool shared by every executor instance, growing threads as needed.
     */
    private static final Executor executor = Executors.newCachedThreadPool();


    public RequestExecutor(ApiRequest request) {
        this.request = request;
        // getDialogClass runs during construction, before subclass fields are assigned.
        this.loadingDialogClass = getDialogClass();
    }

    public void execute(RequestHost owner) {
        ExecuteTask task = new ExecuteTask(owner);
        // From HONEYCOMB onward tasks run on the shared pool; before that the platform's default
        // execute is used.
        if (DeviceConfig.getInstance().getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }

    private class ExecuteTask extends AsyncTask<Void, HttpResult, HttpResult> {
        public ExecuteTask(RequestHost owner) {
            if (owner != null) {
                ownerRef = new WeakReference<RequestHost>(owner);
            }
        }

        @Override
        protected HttpResult doInBackground(Void... params) {
            return RequestExecutor.this.runRequest();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (callback != null) {
                callback.onStart();
            }

            request.showLoading();

            final RequestHost owner = getOwner();
            if (owner != null && loadingDialogClass != null && !owner.isOwnerDestroyed()) {
                // A delay of 0 shows the dialog at once; otherwise the show is posted and
                // re-checks whether the owner was destroyed before running.
                if (getDelayMillis() == 0) {
                    owner.showLoadingDialog(loadingDialogClass);
                } else {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialogClass != null && !owner.isOwnerDestroyed()) {
                                owner.showLoadingDialog(loadingDialogClass);
                            }
                        }
                    }, getDelayMillis());
                }
            }


        }

        @Override
        protected void onPostExecute(HttpResult httpResult) {
            super.onPostExecute(httpResult);

            RequestHost owner = getOwner();
            if (owner != null && loadingDialogClass != null && !owner.isOwnerDestroyed()) {
                // Cancels a delayed show that has not fired yet, so the dialog does not appear
                // after the request finishes.
                mainHandler.removeCallbacksAndMessages(null);
                owner.dismissLoadingDialog(loadingDialogClass);
            }

            // A null result from runRequest counts as failure.
            boolean success = httpResult != null && httpResult.success;

            if(success) {
                deliverResult(httpResult);
            }

            if (callback != null) {
                if(success) {
                    callback.onSuccess(httpResult.value);
                } else {
                    callback.onFailure();
                }
                // The request's loading dialog is hidden before onFinish, whether or not a
                // callback exists.
                hideLoading();
                callback.onFinish();
            }else {
                hideLoading();
            }
        }
    }

    protected abstract HttpResult runRequest();

    protected Class<? extends ProgressDialogFragment> getDialogClass() {
        return null;
    }

    protected int getDelayMillis() {
        return 0;
    }

    /**
     * Same guard as ApiRequest: with a destroyed owner, exceptions from onResultDelivered are
     * logged instead of propagating.
     */
    protected void deliverResult(HttpResult result) {
        if (isOwnerDestroyed()) {
            ApeLog.warn(this, "the activity has been destroyed");
            try {
                request.onResultDelivered(result.value);
            } catch (Throwable e) {
                ApeLog.error(this, e);
            }
        } else {
            request.onResultDelivered(result.value);
        }
    }

    protected void hideLoading() {
        if (isOwnerDestroyed()) {
            ApeLog.warn(this, "the activity has been destroyed");
            try {
                request.hideLoading();
            } catch (Throwable e) {
                ApeLog.error(this, e);
            }
        } else {
            request.hideLoading();
        }
    }

    protected RequestHost getOwner() {
        return ownerRef == null ? null : ownerRef.get();
    }

    /**
     * With no owner recorded this returns false; a collected or destroyed owner returns true.
     */
    protected boolean isOwnerDestroyed() {
        if (ownerRef == null) {
            return false;
        }
        RequestHost owner = ownerRef.get();
        return owner == null || owner.isOwnerDestroyed();
    }

}
