package com.vallenix.android.leo.player;

/**
 * What AudioPlayer.playUrl tells its caller about the playback of a url.
 */
public interface PlaybackCallback {
    void onPrepared();

    /**
     * extra is the player's error detail, or null when the player could not be set up.
     */
    void onError(Integer extra);

    void onCompletion();
}
