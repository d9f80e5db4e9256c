package com.zensazo.android.common.media.play;

public interface PlaybackListener {

    /**
     * Receives MediaPlayer's what code.
     */
    void onError(int errorCode);

    /**
     * The service passes the start position here (pending seek or 0), not the media length.
     */
    void onPrepared(int duration);

    void onBufferingStart();

    void onBufferingUpdate(int percent);

    void onBufferingEnd();

    void onSeekStart();

    void onSeekComplete(int currentPosition);

    void onCompletion();

    void onPlayingChanged(boolean isPlaying);

    void onPause();
}
