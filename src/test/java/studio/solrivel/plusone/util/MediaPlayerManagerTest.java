/*
 * Checks MediaPlayerManager's timed volume fades on a MediaPlayer backed by Robolectric's shadow.
 * volumeAfter advances the main looper, so the fades run as steps posted there, and readings add
 * up: each call moves time on from the last.
 */
package studio.solrivel.plusone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    private MediaPlayer player;

    @Before
    public void preparePlayer() throws Exception {
        DataSource song = DataSource.toDataSource("music.mp3");
        // Registers a 60-second track with no preparation delay, so prepare() returns a ready
        // player.
        ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(60000, 0));
        player = new MediaPlayer();
        player.setDataSource("music.mp3");
        player.prepare();
    }

    private float volumeAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void fadeInStartsThePlayerAndRaisesTheVolumeEachTenthOfASecond() {
        MediaPlayerManager.fadeIn(player, 1000);
        // A one-second fade in raises the volume 0.1 each 100 ms: 0.1 at 100 ms, 0.5 at 500, 1.0
        // at 1000, and it stays there while playing.
        assertEquals(0.1f, volumeAfter(100), 0.001f);
        assertTrue(player.isPlaying());
        assertEquals(0.5f, volumeAfter(400), 0.001f);
        assertEquals(1.0f, volumeAfter(500), 0.001f);
        assertEquals(1.0f, volumeAfter(1000), 0.001f);
        assertTrue(player.isPlaying());
    }

    @Test
    public void fadeOutLowersTheVolumeThenPauses() {
        player.start();
        MediaPlayerManager.fadeOut(player, 1000);
        // Fading out lowers the volume 0.1 per step: 0.9 at 100 ms, 0.1 at 900, then 0 and paused
        // at 1000.
        assertEquals(0.9f, volumeAfter(100), 0.001f);
        assertEquals(0.1f, volumeAfter(800), 0.001f);
        assertTrue(player.isPlaying());
        assertEquals(0.0f, volumeAfter(100), 0.001f);
        assertFalse(player.isPlaying());
    }

    @Test
    public void fadeOutStopsWhenPlaybackHasStopped() {
        player.start();
        MediaPlayerManager.fadeOut(player, 1000);
        assertEquals(0.9f, volumeAfter(100), 0.001f);
        player.pause();
        // A pause mid-fade ends the fade, leaving the volume at 0.9.
        assertEquals(0.9f, volumeAfter(1000), 0.001f);
    }

    @Test
    public void fadeOutWithSeekRestartsAStoppedPlayerAndRewindsAtTheEnd() {
        player.seekTo(5000);
        MediaPlayerManager.fadeOutWithSeek(player, 500);
        // Over 500 ms each step is 0.2, so 0.8 after the first; the paused player is started, then
        // paused at 0 and rewound from 5000 to the start.
        assertEquals(0.8f, volumeAfter(100), 0.001f);
        assertTrue(player.isPlaying());
        assertEquals(0.0f, volumeAfter(400), 0.001f);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }
}
