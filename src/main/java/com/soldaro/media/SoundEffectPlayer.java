package com.soldaro.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays resource sounds through one SoundPool and caches each loaded sample id by resource id.
 */
public class SoundEffectPlayer {
    // instance
    private static SoundEffectPlayer instance;

    // resources
    private SparseIntArray loadedSounds;
    private SoundPool soundPool;

    // constructor
    private SoundEffectPlayer() {
        loadedSounds = new SparseIntArray();
        // maxStreams is 1, so at most one effect sounds at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Releases the sound pool and drops the instance.
     */
    public static void release() {
        // After release, the next play builds a new instance and pool, reloading every sound.
        if (null != instance) {
            instance.releasePool();
            instance = null;
        }
    }

    /**
     * External method to play sound effect.
     */
    public static void play(Context context, int resId) {
        SoundEffectPlayer.getInstance().loadAndPlay(context, resId);
    }

    // internal method to release sound pool resources
    private void releasePool() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
    }

    // internal method to load data source
    private void loadAndPlay(Context context, final int resId) {
        // -1 marks a resource not yet loaded.
        if (-1 == loadedSounds.get(resId, -1)) {
            // The first play waits for the load to finish. The pool has one listener, so it plays
            // any sample stored here, also one whose load started with an earlier play.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (loadedSounds.indexOfValue(sampleId) >= 0) {
                        soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
                    }
                }
            });
            // load returns the sample id at once, but the sample is playable only after loading
            // completes.
            loadedSounds.put(resId, soundPool.load(context, resId, 1));
        } else {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(loadedSounds.get(resId), 1f, 1f, 0, 0, 1f);
        }
    }

    // internal method to get instance
    private static SoundEffectPlayer getInstance() {
        if (null == instance) {
            synchronized (SoundEffectPlayer.class) {
                if (null == instance) {
                    instance = new SoundEffectPlayer();
                }
            }
        }
        return instance;
    }
}
