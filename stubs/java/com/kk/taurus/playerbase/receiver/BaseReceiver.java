// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// a receiver bound to its group, the player's state and the event sink of its video view.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseReceiver implements IReceiver {
    private final Context context;
    private IReceiverGroup receiverGroup;
    private PlayerStateGetter stateGetter;
    private OnReceiverEventListener receiverEventListener;
    private String key;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    @Override
    public final void bindGroup(IReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    protected final GroupValue getGroupValue() {
        return receiverGroup.getGroupValue();
    }

    @Override
    public final void bindStateGetter(PlayerStateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    protected final PlayerStateGetter getPlayerStateGetter() {
        return stateGetter;
    }

    @Override
    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    /**
     * Events go only to the one bound listener in this stub, whereas PlayerBase's receiver can
     * also send a private event to another receiver of its group by that receiver's key.
     */
    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }

    @Override
    public void onProducerData(String key, Object data) {
    }

    final void setKey(String key) {
        this.key = key;
    }

    @Override
    public final String getKey() {
        return key;
    }
}
