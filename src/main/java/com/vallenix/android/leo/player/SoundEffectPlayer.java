/*
 * Preloads a fixed set of short sound resources into one SoundPool and plays them by resource id
 * when the sound-effects preference is on. Loading is asynchronous: each key's loaded flag starts
 * false and the load-complete listener sets it. A play request for a key that has not loaded yet
 * is queued in pendingIds and played from that listener.
 */
package com.vallenix.android.leo.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundEffectPlayer {
    private Context context;
    private SoundPool soundPool;
    /**
     * Maps each resource key to the sample id returned by SoundPool.load, which play and the
     * reverse lookup use.
     */
    private HashMap<Integer, Integer> streamIds;
    private HashMap<Integer, Boolean> loadedState;
    private Set<Integer> pendingIds;

    public SoundEffectPlayer(Context context, int[] keys) {
        this.context = context;
        this.streamIds = new HashMap<>();
        this.loadedState = new HashMap<>();
        this.pendingIds = new HashSet<>();
        this.loadSounds(keys);
    }

    private void loadSounds(int[] keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }

        // With an empty key array no pool is created, and play then always returns early.
        // Otherwise the pool allows as many simultaneous streams as there are keys.
        soundPool = new SoundPool(keys.length, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < keys.length; i++) {
            int streamId = soundPool.load(context, keys[i], 1);
            streamIds.put(keys[i], streamId);
            loadedState.put(keys[i], false);
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                int soundId = findSoundId(sampleId);
                loadedState.put(soundId, true);

                if (pendingIds.contains(soundId)) {
                    play(soundId);
                    pendingIds.remove(soundId);
                }
            }
        });
    }

    /**
     * Linear reverse lookup from a sample id to its resource key; returns -1 when no key maps to
     * it.
     */
    private int findSoundId(int sampleId) {
        int soundId = -1;
        for (Map.Entry<Integer, Integer> entry : streamIds.entrySet()) {
            if (entry.getValue() == sampleId) {
                soundId = entry.getKey();
                break;
            }
        }

        return soundId;
    }

    /**
     * If the soundId has been loaded, it would play immediately, otherwise it would wait until loaded completed
     */
    public void play(int soundId) {
        if (!PrefStore.getInstance().isSoundEffectsOpen() || soundPool == null) {
            return;
        }

        // soundId is expected to be one of the constructor's keys, because its loaded flag is
        // unboxed here.
        boolean loaded = loadedState.get(soundId);
        if (loaded) {
            // Plays at full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(streamIds.get(soundId), 1f, 1f, 0, 0, 1.0f);
        } else {
            pendingIds.add(soundId);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }
}
