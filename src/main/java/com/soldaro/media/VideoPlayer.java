/*
 * Plays a video from a path onto a SurfaceHolder through one shared MediaPlayer held by a lazily
 * created singleton, and forwards the player's events to one listener. The static methods only
 * delegate to that instance. Each play resets and reconfigures the same MediaPlayer, prepares it
 * asynchronously and starts it once it is prepared. The listener is read when each event fires, so
 * a listener set after play still gets later events. Stopping releases the MediaPlayer and clears
 * it, so the next play builds a new one.
 */
package com.soldaro.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class VideoPlayer {
    // instance
    private static VideoPlayer instance;

    // resources
    private MediaPlayer player;

    // listener
    private VideoPlayer.PlaybackListener listener;

    // constructor
    private VideoPlayer() {
    }

    /**
     * Stops playback and releases the player.
     */
    public static void stop() {
        // getInstance creates the singleton if none exists yet; the instance is kept and only its
        // MediaPlayer is released.
        VideoPlayer.getInstance().release();
    }

    /**
     * External setter to set playback listener.
     */
    public static void setListener(VideoPlayer.PlaybackListener listener) {
        // Replaces any earlier listener; passing null silences every callback.
        VideoPlayer.getInstance().assignListener(listener);
    }

    /**
     * Starts playing the given source on the given holder.
     */
    public static void play(String path, SurfaceHolder holder, boolean autoReplay) {
        VideoPlayer.getInstance().startPlayback(path, holder, autoReplay);
    }

    // internal method to stop playback
    private void stopPlayback() {
        // Only a playing player is stopped here; a preparing, paused or finished one is left for
        // release.
        if (null != player && player.isPlaying()) {
            player.stop();
        }
    }

    // internal method to set playback listener
    private void assignListener(VideoPlayer.PlaybackListener listener) {
        this.listener = listener;
    }

    // internal method to start playback
    private void startPlayback(String path, SurfaceHolder holder, boolean autoReplay) {
        try {
            // The MediaPlayer is created once and reused across plays until release clears it.
            if (null == player) {
                player = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, the only state in which MediaPlayer
            // accepts a new data source.
            player.reset();
            player.setDataSource(path);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(autoReplay);
            player.setScreenOnWhilePlaying(true);
            player.setDisplay(holder);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != listener) {
                        listener.onCompletion();
                    }
                }
            });
            // The listener's answer becomes the player's. False, which is also returned when no
            // listener is set, makes MediaPlayer go on to call the completion callback.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (null != listener) {
                        return listener.onPlaybackError();
                    }
                    return false;
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (null != listener) {
                        listener.onSeekComplete();
                    }
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores a prepare callback from a player that is no longer the current one,
                    // for example after release has set the field to null.
                    if (player == mp) {
                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();
                        if (null != listener) {
                            // The size is reported before start, and onPlaybackStarted only after
                            // start.
                            listener.onVideoSizeKnown(videoWidth, videoHeight);
                        }
                        player.start();
                        if (null != listener) {
                            listener.onPlaybackStarted();
                        }
                    }
                }
            });
            // prepareAsync returns at once; playback begins in onPrepared, and preparation errors
            // arrive through the error listener, not the catch below.
            player.prepareAsync();
        } catch (IOException e) {
            // setDataSource is the call here that throws IOException; the failure reaches the
            // listener as onStartFailed and no playback starts.
            e.printStackTrace();
            if (null != listener) {
                listener.onStartFailed();
            }
        }
    }

    // internal method to release resources
    private void release() {
        stopPlayback();
        if (null != player) {
            player.release();
            // Clearing the field makes the next startPlayback create a fresh player and makes
            // onPrepared of the released one fail its identity check.
            player = null;
        }
    }

    // internal method to get instance
    private static VideoPlayer getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check keeps two
        // threads from both creating one.
        if (null == instance) {
            synchronized (VideoPlayer.class) {
                if (null == instance) {
                    instance = new VideoPlayer();
                }
            }
        }
        return instance;
    }

    public interface PlaybackListener {

        void onStartFailed();

        boolean onPlaybackError();

        void onVideoSizeKnown(int videoWidth, int videoHeight);

        void onPlaybackStarted();

        void onCompletion();

        void onSeekComplete();
    }
}
