// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// receives every event a cover sends and carries out the requests to the video view.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {

    public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case InterEvent.CODE_REQUEST_PAUSE:
                requestPause(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_RESUME:
                requestResume(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_SEEK:
                requestSeek(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_STOP:
                requestStop(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_RESET:
                requestReset(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_RETRY:
                requestRetry(assist, bundle);
                break;
            case InterEvent.CODE_REQUEST_REPLAY:
                requestReplay(assist, bundle);
                break;
            // Any other code is ignored in this stub, while PlayerBase's handler also acts on a
            // request to play a new data source carried in the Bundle.
            default:
                break;
        }
    }

    public void requestPause(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.pause();
        } else {
            videoView.stop();
        }
    }

    public void requestResume(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.resume();
        } else {
            requestRetry(videoView, bundle);
        }
    }

    public void requestSeek(BaseVideoView videoView, Bundle bundle) {
        int pos = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        videoView.seekTo(pos);
    }

    public void requestStop(BaseVideoView videoView, Bundle bundle) {
        videoView.stop();
    }

    public void requestReset(BaseVideoView videoView, Bundle bundle) {
        videoView.stop();
    }

    public void requestRetry(BaseVideoView videoView, Bundle bundle) {
        int pos = bundle != null ? bundle.getInt(EventKey.INT_DATA) : 0;
        videoView.rePlay(pos);
    }

    public void requestReplay(BaseVideoView videoView, Bundle bundle) {
        videoView.rePlay(0);
    }
}
