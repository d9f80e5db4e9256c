// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// a receiver with a view laid over the video; its level orders the covers from bottom to top.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.assist.InterEvent;

public abstract class BaseCover extends BaseReceiver implements View.OnAttachStateChangeListener {
    private final View coverView;

    public BaseCover(Context context) {
        super(context);
        coverView = onCreateCoverView(context);
        coverView.addOnAttachStateChangeListener(this);
    }

    protected abstract View onCreateCoverView(Context context);

    public int getCoverLevel() {
        return 0;
    }

    public final View getView() {
        return coverView;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) coverView.findViewById(id);
    }

    public final void setCoverVisibility(int visibility) {
        coverView.setVisibility(visibility);
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        onCoverAttachedToWindow();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        onCoverDetachedToWindow();
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    /**
     * Unlike PlayerBase's BaseCover, this stub has no requestReset, so a cover here has no way to
     * send InterEvent.CODE_REQUEST_RESET to the video view.
     */
    protected final void requestStop(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_STOP, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, bundle);
    }
}
