package com.zensazo.android.common.media.record;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Bound-only service: onBind always returns the same LocalBinder, so every client shares one
 * instance.
 */
public class VoiceRecordService extends Service {


    public class LocalBinder extends Binder {
    }

    private final LocalBinder binder = new LocalBinder();

    private MediaRecorder mediaRecorder = null;

    private boolean recording = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
