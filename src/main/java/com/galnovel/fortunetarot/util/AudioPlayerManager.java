/*
 * Plays one audio item at a time from a list, keyed by position, through a single shared static
 * MediaPlayer. Calling playAudio again on the same position toggles between pause and resume. A
 * new position releases the old player and prepares the new URL asynchronously, and playback
 * starts in the prepared callback. isPrepared keeps start calls from running before preparation
 * ends. destroyMediaPlayer also resets the position, so isPlay then returns false for every item.
 */
package com.galnovel.fortunetarot.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayerManager {
    private static MediaPlayer mediaPlayer;

    private static boolean isPrepared;

    /**
     * -1 means no item is selected.
     */
    public static int currentPlayingPosition = -1;

    public static void playAudio(Context context, String audioUrl, int position) {
        if (currentPlayingPosition == position && mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseAudio();
            return;
        }

        // Same item while paused or still preparing: resume only if it is prepared; during
        // preparation the prepared callback starts it.
        if (currentPlayingPosition == position && mediaPlayer != null) {
            if (isPrepared) {
                resumeAudio();
            }
            return;
        }

        currentPlayingPosition = position;
        // The previous player is released before a new one replaces it.
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        isPrepared = false;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(player -> {
                isPrepared = true;
                player.start();
            });

            mediaPlayer.setOnCompletionListener(player -> {

            });

            // The player is released, but the position is kept. Tapping the same item again finds
            // mediaPlayer null and builds a fresh player.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                releaseMediaPlayer();
                return false;
            });
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaPlayer();
        }
    }

    public static void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Toggles the current player. A player that is still preparing is left alone.
     */
    public static void switchAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (isPrepared) {
                mediaPlayer.start();
            }
        }
    }

    public static void resumeAudio() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public static void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Unlike releaseMediaPlayer, this also clears the selected position.
     */
    public static void destroyMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentPlayingPosition = -1;
    }

    /**
     * Compares positions only, so it also returns true while the item is paused or still
     * preparing.
     */
    public static boolean isPlay(int position) {
        if (currentPlayingPosition == position) {
            return true;
        }
        return false;
    }
}
