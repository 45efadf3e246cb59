/*
 * Ramps a MediaPlayer's volume in 100 ms steps by reposting a Runnable on a Handler. The
 * Runnable's time counter moves toward or away from duration, and each step sets both channels to
 * time / duration. Each call starts an independent loop with its own Handler, so overlapping calls
 * on one player interleave their volume writes. The no-argument Handler binds to the calling
 * thread's Looper, so calls must come from a thread that has one, such as the main thread.
 */
package studio.solrivel.plusone.util;

import android.media.MediaPlayer;
import android.os.Handler;

public class MediaPlayerManager {

    public static void fadeOut(final MediaPlayer player, final int duration) {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            private float time = duration;
            private float volume = 0.0f;

            @Override
            public void run() {
                // If something else already stopped playback, the loop ends here without pausing.
                if (!player.isPlaying()) {
                    return;
                }
                // With duration 500 the steps set 0.8, 0.6, 0.4, 0.2 and 0.0, then pause.
                time -= 100;
                volume = time / duration;
                player.setVolume(volume, volume);
                if (time > 0)
                    mHandler.postDelayed(this, 100);
                else
                    player.pause();
            }
        }, 100);
    }

    public static void fadeOutWithSeek(final MediaPlayer player, final int duration) {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            private float time = duration;
            private float volume = 0.0f;

            @Override
            public void run() {
                // Unlike fadeOut, a stopped player is restarted so that the fade always plays
                // through.
                if (!player.isPlaying()) {
                    player.start();
                }
                time -= 100;
                volume = time / duration;
                player.setVolume(volume, volume);
                if (time > 0)
                    mHandler.postDelayed(this, 100);
                else {
                    // Rewinding after the pause makes the next start play from the beginning.
                    player.pause();
                    player.seekTo(0);
                }
            }
        }, 100);
    }

    public static void fadeIn(final MediaPlayer player, final int duration) {
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            private float time = 0.0f;
            private float volume = 0.0f;

            @Override
            public void run() {
                if (!player.isPlaying()) {
                    player.start();
                }
                // With duration 300 the volume goes 0.33, 0.67 and then 1.0, and the loop ends.
                // Playback itself begins only at the first step, 100 ms after the call.
                time += 100;
                volume = time / duration;
                player.setVolume(volume, volume);
                if (time < duration)
                    mHandler.postDelayed(this, 100);
            }
        }, 100);
    }

}
