/*
 * Android service that wraps one MediaPlayer at a time behind the MediaPlayerControl-style
 * PlayerControl methods. A start intent either plays a local file synchronously or prepares a URL
 * asynchronously, reading MediaCacheManager's cache file when one exists. Both paths throw away
 * the old player through a background release and build a fresh one, resetting the state, seek and
 * position fields together. Player callbacks drive a small state machine: state is the player's
 * actual phase, targetState is what callers last asked for, and onPrepared and onSeekComplete
 * start playback once the two can be reconciled. Transitions are forwarded to the listener field
 * when it is non-null.
 */
package com.zensazo.android.common.media.play;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.zensazo.android.common.app.util.AndroidVersion;
import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.media.database.MediaCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaPlayService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, PlayerControl {

	/**
	 * One thread shared by every service instance, so on the non-legacy path releases run one
	 * after another, off the main thread.
	 */
	private static final ExecutorService releaseExecutor = Executors.newSingleThreadExecutor();
	
    /**
     * In milliseconds: a seek completion or completion event with at most this much left before
     * the duration counts as the end of playback.
     */
    private final int seekTolerance = 1 * 1000;

    private final LocalBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer = null;

    private enum Status {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public class LocalBinder extends Binder {};

    /**
     * state is the player's real phase. targetState keeps the last play or pause request so
     * callbacks can finish it once the player is ready.
     */
    private Status state = Status.STATE_IDLE;
    private Status targetState = Status.STATE_IDLE;

    private int bufferPercent = 0;

    /**
     * Filled lazily by getDuration; -1 until it is first read while the player is playable.
     */
    private int duration = -1;
    /**
     * seekingTo is the target of the seek the player is running, -1 when none. pendingSeek holds a
     * request until preparation or the current seek finishes, -1 when none.
     */
    private int seekingTo = -1;
    private int pendingSeek = -1;
    /**
     * Last accepted position in ms: advanced by getCurrentPosition, set by seekTo, and 0 after a
     * reset or the end of playback.
     */
    private int position = 0;

    private String lastUrl;
    private String url;

    private PlaybackListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no URL to play, so the command is ignored.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("file.url");
        // Local files are prepared synchronously and started at once; any failure, including a
        // missing file, is only logged.
        if(intent.getBooleanExtra("from.local", false)){
            try {
                playLocalFile(url);
            } catch (Throwable e) {
                Logger.error(this, "IOException in start command" + e);
            }
            return START_NOT_STICKY;
        } else {
            // Forcing IDLE makes isSameUrl false inside prepareUrl. A repeated request for the
            // active URL then rebuilds and re-prepares the player instead of being ignored.
            if(isSameUrl(url)){
                state = Status.STATE_IDLE;
            }
            prepareUrl(url);
            return START_NOT_STICKY;
        }
    }

    public boolean isSameUrl(String url) {
        // url must be non-null. The URL counts as the same only while the player is past IDLE and
        // not in ERROR, so a failed source can be requested again.
        return url.equals(this.url) && isActive();
    }

    public void prepareUrl(String url) {
        if (isSameUrl(url)) {
            Logger.error(this, "already prepare " + url);
            return;
        }
        this.url = url ;
        lastUrl = url;
        resetPlayer();
        state = Status.STATE_PREPARING;
        try {
            // A cached copy is handed to the player as a file descriptor; otherwise the player
            // streams the URL itself.
            File file = MediaCacheManager.getInstance().getCacheFile(url);
            if (file.exists()) {
                Logger.error(this, "setDataSource & prepareAsync url: " + url + " exist.");
                FileInputStream fi = new FileInputStream(file);
                try {
                    mediaPlayer.setDataSource(fi.getFD());
                } finally {
                    // The stream can be closed right after setDataSource returns, because
                    // MediaPlayer keeps its own reference to the descriptor.
                    fi.close();
                }
            } else {
                Logger.error(this, "setDataSource & prepareAsync url: " + url + " not exist.");
                mediaPlayer.setDataSource(url);
            }
            // Returns at once; onPrepared or onError reports the outcome later.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // After a logged failure, state stays PREPARING. isActive counts PREPARING, so a later
            // prepareUrl for the same URL is skipped, while a start command still re-prepares it
            // through the IDLE reset.
            Logger.error(this, "IOException in prepareAsync", e);
        } catch (IllegalStateException e) {
            Logger.error(this, "IllegalStateException in prepareAsync", e);
        }

    }

    /**
     * Unlike prepareUrl, this ignores isSameUrl, blocks in prepare(), and calls the player's start
     * directly, bypassing targetState and the listener. state is left at PREPARED while the file
     * plays.
     */
    public void playLocalFile(String url) throws IOException {
        this.url = url ;
        lastUrl = url;
        resetPlayer();
        mediaPlayer.setLooping(false);
        state = Status.STATE_PREPARING;
        Logger.error(this, "setDataSource & prepareAsync " + url);
        File file = new File(url);
        FileInputStream fi = new FileInputStream(file);
        try {
            mediaPlayer.setDataSource(fi.getFD());
        } finally {
            fi.close();
        }
        mediaPlayer.prepare();
        state = Status.STATE_PREPARED;
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        Logger.debug(this, "on destroy");
        super.onDestroy();
        // The old player is released on the background task, not inline.
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.error(this, "on prepared, toSeek=" + pendingSeek + ", duration=" + getDuration());
        state = Status.STATE_PREPARED;
        if (listener != null) {
            // Passes the pending seek target as the starting position, or 0 when no seek is
            // pending.
            listener.onPrepared(pendingSeek <= 0 ? 0 : pendingSeek);
        }
        // A pending seek takes priority; a requested play then resumes from onSeekComplete once
        // the seek lands.
        if (pendingSeek > 0) {
            seekTo(pendingSeek);
        } else if (targetState == Status.STATE_PLAYING) {
            start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // A return of 1 (end reached) or 0 (seek completion with no seek running, far from the
        // end) stops here. Only -1, a seek that was in flight, continues below.
        if (handlePlaybackEnd() >= 0) {
            return;
        }
        // Clears the finished seek first, so a request that arrived while it ran can start now.
        seekingTo = -1;
        if (pendingSeek >= 0) {
            seekTo(pendingSeek);
        } else {
            Logger.error(this, "on seek complete");
            if (listener != null) {
                listener.onSeekComplete(position);
            }
            // Resumes only when play was requested and the player is not already playing, so a
            // seek made while paused stays paused.
            if (targetState == Status.STATE_PLAYING && state != targetState) {
                start();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.error(this, "on error " + what + ", extra = " + extra + ", url: " + url);
        // With both fields set to ERROR, isPlayable and isActive are false, and start will not
        // touch the player until a new source is prepared.
        state = Status.STATE_ERROR;
        targetState = Status.STATE_ERROR;
        if (listener != null) {
            listener.onError(what);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        bufferPercent = percent;
        // Updates after completion are stored but not passed to the listener.
        if (listener != null && this.state != Status.STATE_PLAYBACK_COMPLETED) {
            listener.onBufferingUpdate(bufferPercent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Logger.error(this, "buffering start, extra = " + extra);
            if (listener != null) {
                listener.onBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Logger.error(this, "buffering end, extra = " + extra);
            if (listener != null) {
                listener.onBufferingEnd();
            }
        } else {
            Logger.error(this, "on info " + what + ", extra = " + extra + ", url: " + url);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Example: duration 60000 and position 59500 leave 500 ≤ 1000, so handlePlaybackEnd has
        // already told the listener and returns 1. For 0 or -1, the listener is told here instead.
        if (handlePlaybackEnd() == 1) {
            return;
        }
        if (listener != null) {
            listener.onCompletion();
        }
    }

    // Returns 1 when playback has reached the end, 0 for an unexpected seek completion
    // and -1 while a seek is still in progress.
    private int handlePlaybackEnd() {
        // seekingTo ≥ 0 means the callback belongs to a seek in flight, so no end check is made.
        if (seekingTo < 0) {
            // Compares the player's duration with the last accepted position, not with the
            // player's own current position.
            if (mediaPlayer.getDuration() - position > seekTolerance) {
                Logger.error(this, "receive an unexpected SeekComplete");
                return 0;
            }
            Logger.error(this, "playback finished");
            if (listener != null) {
                listener.onCompletion();
            }
            // Pauses rather than releasing, so the player stays playable; position resets to 0 for
            // the next play.
            mediaPlayer.pause();
            state = Status.STATE_PLAYBACK_COMPLETED;
            targetState = Status.STATE_PLAYBACK_COMPLETED;
            position = 0;
            return 1;
        }
        return -1;
    }

    private void resetPlayer() {
        // The old player goes to the release task before the field is replaced, so the task never
        // receives the new player.
        releasePlayer();
        Logger.error(this, "init new MediaPlayer");
        mediaPlayer = new MediaPlayer();
        // The service handles all six callbacks. The fields below describe the old player and are
        // reset for the new one.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        duration = -1;
        bufferPercent = 0;
        seekingTo = -1;
        position = 0;
        pendingSeek = -1;
        state = Status.STATE_IDLE;
        targetState = Status.STATE_IDLE;
    }

    // Releases the player on a background thread
    @SuppressLint("NewApi")
	private void releasePlayer() {
        if (mediaPlayer != null) {
        	ReleaseTask task = new ReleaseTask();
        	// On legacy versions the task uses AsyncTask's default execute instead of the shared
        	// single-thread executor.
        	if (!AndroidVersion.isLegacyAndroid()) {
        		task.executeOnExecutor(releaseExecutor, mediaPlayer);
        	} else {
        		task.execute(mediaPlayer);
        	}
        }
    }

    private class ReleaseTask extends AsyncTask<MediaPlayer, Void, Void> {
    	
    	@Override
    	protected Void doInBackground(MediaPlayer... params) {
    		if (params[0] != null) {
				params[0].release();
			}
    		return null;
    	}
    }
    
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Both seek-direction flags return false and getAudioSessionId returns 0, whatever player
        // is loaded.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void start() {
        Logger.error(this, "start " + isPlayable());
        // Before preparation finishes, only targetState changes; onPrepared or onSeekComplete then
        // calls start again.
        if (isPlayable()) {
            mediaPlayer.start();
            state = Status.STATE_PLAYING;
        }
        targetState = Status.STATE_PLAYING;
        if (listener != null) {
            // Reports whether the player could be started, not whether it is actually playing.
            listener.onPlayingChanged(isPlayable());
        }
    }

    @Override
    public void pause() {
        Logger.debug(this, "pause");
        // When nothing is playing, only targetState changes, which stops onPrepared and
        // onSeekComplete from starting playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = Status.STATE_PAUSED;
        }
        targetState = Status.STATE_PAUSED;
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public int getDuration() {
        // Asks the player once per source and stays -1 until the player is playable.
        if (isPlayable() && duration <= 0) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // While a seek is running, its target is reported instead of querying the player.
        int position = seekingTo;
        if (position < 0 && isPlayable()) {
            try{
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Logger.error(this, e);
            }
            // Only accept small forward steps to ignore jumps reported by the player
            if (position > this.position && position - this.position < 1000) {
                // Example: stored 5000 and the player reports 5400, so 5400 is accepted; a report
                // of 9000 is ignored and 5000 is returned.
                this.position = position;
            }
        }
        // Clamps the result to the cached duration once it is known.
        if (duration > 0 && this.position > duration) {
            return duration;
        }
        return this.position;
    }

    @Override
    public void seekTo(int millis) {
        // Negative targets are dropped before the listener hears onSeekStart.
        if (millis < 0) {
            Logger.error(this, "seek to " + millis + ", ignore");
            return;
        }
        if (listener != null) {
            listener.onSeekStart();
        }
        // Only one seek runs at a time. A request made during preparation or during another seek
        // replaces any earlier pending target.
        if(isPlayable() && seekingTo < 0){
            Logger.error(this, "seek to " + millis);
            seekingTo = millis;
            // position jumps to the target at once, so getCurrentPosition reports it during and
            // after the seek.
            position = millis;
            pendingSeek = -1;
            mediaPlayer.seekTo(millis);
        }else{
            Logger.error(this, "seek later to " + millis);
            pendingSeek = millis;
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayable() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    private boolean isPlayable() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playable.
        return mediaPlayer != null
                && state != Status.STATE_ERROR
                && state != Status.STATE_IDLE
                && state != Status.STATE_PREPARING;
    }

    private boolean isActive() {
        // Like isPlayable but also counts PREPARING, so a URL still being prepared is treated as
        // the current one.
        return mediaPlayer != null
                && state != Status.STATE_ERROR
                && state != Status.STATE_IDLE;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

}
