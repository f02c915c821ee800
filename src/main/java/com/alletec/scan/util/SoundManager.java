/*
 * A lazily created singleton owning at most one MediaPlayer: play releases the previous player
 * before creating the next, so its sounds never overlap; stop halts playback but keeps the player,
 * and release frees it.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time.
 */
public class SoundManager {
    private static SoundManager instance;
    private MediaPlayer mediaPlayer;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void play(Context context, int rawRes) {
        release();
        // create gives null if the sound can't be prepared; nothing then plays.
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
