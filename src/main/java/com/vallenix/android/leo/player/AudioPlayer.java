/*
 * Keeps one Android MediaPlayer at a time to play either a bundled resource or a URL, and tracks a
 * paused flag for pause and resume. Each play call first releases the current player, so a new
 * track replaces the old one. Resource playback is skipped when the background-music preference is
 * off. URL playback starts only after asynchronous preparation and reports its progress through
 * PlaybackCallback.
 */
package com.vallenix.android.leo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solarcommon.util.ApeLog;

public class AudioPlayer {
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * True only between pause() and the next start; resume() uses it to tell a user pause apart
     * from a stopped or unstarted player.
     */
    private boolean paused;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean getPaused() {
        return paused;
    }

    public void playResource(int resId) {
        playResource(resId, true);
    }

    /**
     * Returns before releasing when music is off, so any current track keeps playing.
     * MediaPlayer.create yields null on failure, which leaves no player.
     */
    public void playResource(int resId, boolean loop) {
        if (!PrefStore.getInstance().isBackgroundMusicOpen()) {
            return;
        }

        release();
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            startPlayback();
            mediaPlayer.setLooping(loop);
        }
    }

    /**
     * start() must wait until preparation finishes, so it runs in onPrepared. Any exception during
     * setup is reported as onError(null) and logged.
     */
    public void playUrl(String url, PlaybackCallback callback) {
        try {
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
            paused = false;

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlayback();
                    if (callback != null) {
                        callback.onPrepared();
                    }
                }
            });

            if (callback != null) {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        callback.onError(extra);
                        return true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        callback.onCompletion();
                    }
                });
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(null);
            }
            ApeLog.error(this, e.getMessage());
        }
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            paused = false;
        }
    }

    /**
     * Only a player that is currently playing is stopped and reset here; release() still frees a
     * paused one.
     */
    private void stop() {
        if (isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public void pause() {
        if (isPlaying()) {
            paused = true;
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            startPlayback();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
