// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// the player's error events.
package com.kk.taurus.playerbase.event;

public interface OnErrorEventListener {
    int ERROR_EVENT_DATA_PROVIDER_ERROR = -88000;
    int ERROR_EVENT_COMMON = -88011;
    int ERROR_EVENT_IO = -88012;
}
