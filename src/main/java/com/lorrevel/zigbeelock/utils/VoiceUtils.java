package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The spoken prompts of the add-device screens, one at a time. They are off when the personal
 * setting "voice" (file "PersonalSettings") is 1; 0 or unset means on.
 */
public class VoiceUtils {
    private static MediaPlayer player;

    /** Stops any prompt, then plays the raw resource rawRes unless prompts are off. */
    public static synchronized void setMediaPlayerVoice(Context context, int rawRes) {
        reMediaPlayerVoice();
        if (isOff(context)) {
            return;
        }
        try {
            player = MediaPlayer.create(context.getApplicationContext(), rawRes);
            if (player != null) {
                player.start();
            }
        } catch (RuntimeException e) {
            // the sound cannot be played here (no audio resource or device): stay silent
            player = null;
        }
    }

    /** Stops and releases the prompt playing, if any. */
    public static synchronized void reMediaPlayerVoice() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    /** With prompts on, raises the media volume to half its maximum when it is lower, so they are heard. */
    public static void setVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null || isOff(context)) {
            return;
        }
        int half = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        if (am.getStreamVolume(AudioManager.STREAM_MUSIC) < half) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);
        }
    }

    private static boolean isOff(Context context) {
        return (Integer) SPUtils.get(context, "PersonalSettings", "voice", 0) == 1;
    }
}
