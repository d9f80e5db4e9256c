// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// a member of a receiver group: it gets the player's events and the other receivers' events.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {
    void bindGroup(IReceiverGroup receiverGroup);

    void bindStateGetter(PlayerStateGetter stateGetter);

    void bindReceiverEventListener(OnReceiverEventListener listener);

    void onReceiverBind();

    void onReceiverUnBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    void onReceiverEvent(int eventCode, Bundle bundle);

    void onProducerData(String key, Object data);

    String getKey();
}
