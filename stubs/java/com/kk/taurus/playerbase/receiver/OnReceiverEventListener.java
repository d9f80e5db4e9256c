// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// where the events that receivers send go.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
