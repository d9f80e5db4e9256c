package com.zensazo.android.common.media.play;

import android.widget.MediaController;

/**
 * Lets the service be passed wherever a MediaPlayerControl is expected.
 */
public interface PlayerControl extends MediaController.MediaPlayerControl{
}
