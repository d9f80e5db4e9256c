// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// a video view that plays its data source through android.media.MediaPlayer, lays the covers of its
// receiver group over the picture (ordered by cover level), sends the player's events, errors, timer
// ticks and network changes to the receivers, hands the covers' events to its event handler and to the
// other receivers, and passes touch gestures to the covers that listen for them.
package com.kk.taurus.playerbase.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.NetworkUtils;

public class BaseVideoView extends FrameLayout implements PlayerStateGetter {
    private static final int TIMER_INTERVAL = 1000;

    private final SurfaceView surfaceView;
    private final FrameLayout coverContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private DataSource dataSource;
    private int state = IPlayer.STATE_IDLE;
    private boolean startWhenPrepared;
    private int startPosition;
    private boolean buffering;
    private int bufferPercentage;

    private IReceiverGroup receiverGroup;
    private OnPlayerEventListener onPlayerEventListener;
    private OnVideoViewEventHandler eventHandler;
    private BroadcastReceiver networkReceiver;
    private int networkState;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state == IPlayer.STATE_STARTED) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
                bundle.putInt(EventKey.INT_ARG2, getDuration());
                bundle.putInt(EventKey.INT_ARG3, getBufferPercentage());
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
                handler.postDelayed(this, TIMER_INTERVAL);
            }
        }
    };

    private final OnReceiverEventListener receiverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(final int eventCode, final Bundle bundle) {
            if (eventHandler != null) {
                eventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
            }
            forEachReceiver(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    receiver.onReceiverEvent(eventCode, bundle);
                }
            });
        }
    };

    private final IReceiverGroup.OnReceiverGroupChangeListener groupChangeListener =
            new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdd(String key, IReceiver receiver) {
                    attachReceiver(receiver);
                }

                @Override
                public void onReceiverRemove(String key, IReceiver receiver) {
                    detachReceiver(receiver);
                }
            };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        // The surface fills the whole view and no aspect ratio is applied, so the picture
        // stretches to the view's shape; PlayerBase's own video view by default fits the picture
        // inside the view, keeping its ratio.
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverContainer = new FrameLayout(context);
        addView(coverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onSingleTapUp(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onDoubleTap(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onDown(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onDown(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
                return true;
            }
        });
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setReceiverGroup(IReceiverGroup group) {
        if (receiverGroup instanceof ReceiverGroup) {
            ((ReceiverGroup) receiverGroup).removeOnReceiverGroupChangeListener(groupChangeListener);
        }
        coverContainer.removeAllViews();
        receiverGroup = group;
        if (group == null) {
            return;
        }
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                attachReceiver(receiver);
            }
        });
        if (group instanceof ReceiverGroup) {
            ((ReceiverGroup) group).addOnReceiverGroupChangeListener(groupChangeListener);
        }
    }

    private void attachReceiver(IReceiver receiver) {
        receiver.bindStateGetter(this);
        receiver.bindReceiverEventListener(receiverEventListener);
        if (receiver instanceof BaseCover) {
            BaseCover cover = (BaseCover) receiver;
            View view = cover.getView();
            view.setTag(cover.getCoverLevel());
            int index = 0;
            while (index < coverContainer.getChildCount()
                    && (Integer) coverContainer.getChildAt(index).getTag() <= cover.getCoverLevel()) {
                index++;
            }
            coverContainer.addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachReceiver(IReceiver receiver) {
        receiver.bindStateGetter(null);
        receiver.bindReceiverEventListener(null);
        if (receiver instanceof BaseCover) {
            coverContainer.removeView(((BaseCover) receiver).getView());
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        releasePlayer();
        buffering = false;
        bufferPercentage = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateState(IPlayer.STATE_PREPARED);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                    startPosition = 0;
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering = true;
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_DATA, percent);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE, bundle);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                updateState(IPlayer.STATE_PLAYBACK_COMPLETE);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayerError(OnErrorEventListener.ERROR_EVENT_COMMON, what, extra);
                return true;
            }
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable(EventKey.SERIALIZABLE_DATA, dataSource);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        try {
            mediaPlayer.setDataSource(dataSource.getData());
            updateState(IPlayer.STATE_INITIALIZED);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onPlayerError(OnErrorEventListener.ERROR_EVENT_IO, 0, 0);
        }
    }

    private void onPlayerError(final int errorCode, int what, int extra) {
        updateState(IPlayer.STATE_ERROR);
        startWhenPrepared = false;
        final Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_ARG1, what);
        bundle.putInt(EventKey.INT_ARG2, extra);
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onErrorEvent(errorCode, bundle);
            }
        });
    }

    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer != null && (state == IPlayer.STATE_PREPARED || state == IPlayer.STATE_PAUSED
                || state == IPlayer.STATE_PLAYBACK_COMPLETE)) {
            mediaPlayer.start();
            updateState(IPlayer.STATE_STARTED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
            startTimer();
        }
    }

    public void start(int msc) {
        startPosition = msc;
        start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null && state == IPlayer.STATE_STARTED) {
            mediaPlayer.pause();
            updateState(IPlayer.STATE_PAUSED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        }
    }

    public void resume() {
        startWhenPrepared = true;
        if (mediaPlayer != null && state == IPlayer.STATE_PAUSED) {
            mediaPlayer.start();
            updateState(IPlayer.STATE_STARTED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
            startTimer();
        }
    }

    public void seekTo(int msc) {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.seekTo(msc);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_DATA, msc);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        } else {
            startPosition = msc;
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.stop();
            updateState(IPlayer.STATE_STOPPED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
        }
    }

    public void rePlay(int msc) {
        if (dataSource != null) {
            setDataSource(dataSource);
            start(msc);
        }
    }

    public void stopPlayback() {
        releasePlayer();
        updateState(IPlayer.STATE_END);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    private void releasePlayer() {
        handler.removeCallbacks(timer);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = IPlayer.STATE_IDLE;
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_END
                && state != IPlayer.STATE_IDLE && state != IPlayer.STATE_INITIALIZED
                && state != IPlayer.STATE_STOPPED;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == IPlayer.STATE_STARTED && mediaPlayer.isPlaying();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    private void startTimer() {
        handler.removeCallbacks(timer);
        handler.post(timer);
    }

    private void updateState(int newState) {
        state = newState;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, newState);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    private void dispatchPlayerEvent(final int eventCode, final Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onPlayerEvent(eventCode, bundle);
            }
        });
    }

    private void forEachReceiver(IReceiverGroup.OnLoopListener listener) {
        if (receiverGroup != null) {
            receiverGroup.forEach(listener);
        }
    }

    private interface GestureCall {
        void call(OnTouchGestureListener listener);
    }

    private void forEachGestureListener(final GestureCall call) {
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                if (receiver instanceof OnTouchGestureListener) {
                    call.call((OnTouchGestureListener) receiver);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            forEachGestureListener(new GestureCall() {
                @Override
                public void call(OnTouchGestureListener listener) {
                    listener.onEndGesture();
                }
            });
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (PlayerConfig.isUseDefaultNetworkEventProducer() && networkReceiver == null) {
            networkState = NetworkUtils.getNetworkState(getContext());
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final int newState = NetworkUtils.getNetworkState(context);
                    if (newState == networkState) {
                        return;
                    }
                    networkState = newState;
                    forEachReceiver(new IReceiverGroup.OnLoopListener() {
                        @Override
                        public void onEach(IReceiver receiver) {
                            receiver.onProducerData("network_state", newState);
                        }
                    });
                }
            };
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
