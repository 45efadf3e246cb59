/*
 * Checks Prefs' per-level top-three scores and its flag for a record still to send, reading the
 * raw shared preferences file "shared_prefs", whose keys are the level name followed by
 * first_score, second_score or third_score; topThree shows -1 for a missing key.
 */
package studio.solrivel.plusone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String topThree(Level level) {
        SharedPreferences prefs = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
        return prefs.getInt(level + "first_score", -1) + "/" + prefs.getInt(level + "second_score", -1) + "/"
                + prefs.getInt(level + "third_score", -1);
    }

    @Test
    public void scoresKeepTheTopThreePerLevel() {
        // saveCurrentScore returns the place taken, 1 to 3, or 0; three rising scores each take
        // first, giving 50/40/30.
        assertEquals(1, Prefs.saveCurrentScore(context, 30, Level.HARD));
        assertEquals(1, Prefs.saveCurrentScore(context, 40, Level.HARD));
        assertEquals(1, Prefs.saveCurrentScore(context, 50, Level.HARD));
        assertEquals("50/40/30", topThree(Level.HARD));

        assertEquals(2, Prefs.saveCurrentScore(context, 45, Level.HARD));
        assertEquals("50/45/40", topThree(Level.HARD));
        // A score equal to a kept one returns that place and leaves the table as it was: 45 again
        // gives 2, and later 50 gives 1.
        assertEquals(2, Prefs.saveCurrentScore(context, 45, Level.HARD));
        assertEquals("50/45/40", topThree(Level.HARD));
        assertEquals(3, Prefs.saveCurrentScore(context, 42, Level.HARD));
        assertEquals("50/45/42", topThree(Level.HARD));
        // 41 is below the third score 42, so it returns 0 and changes nothing.
        assertEquals(0, Prefs.saveCurrentScore(context, 41, Level.HARD));
        assertEquals("50/45/42", topThree(Level.HARD));
        assertEquals(1, Prefs.saveCurrentScore(context, 50, Level.HARD));
        assertEquals("50/45/42", topThree(Level.HARD));
        assertEquals(1, Prefs.saveCurrentScore(context, 60, Level.HARD));
        // 60 pushes every place down and drops 42.
        assertEquals("60/50/45", topThree(Level.HARD));

        assertEquals(0, Prefs.getTopScore(context, Level.EASY));
        // An empty level has top score 0, and saving -1 there returns 0.
        assertEquals(0, Prefs.saveCurrentScore(context, -1, Level.EASY));
    }

    @Test
    public void onlyANewRecordIsLeftToSend() {
        Prefs.saveCurrentScore(context, 5, Level.EASY);
        // A new record leaves the flag false, meaning it must still be sent; once set, an equal or
        // lower score keeps it true, and a level never played reads true.
        assertFalse(Prefs.getScoreUpdated(context, Level.EASY));
        Prefs.setScoreUpdated(context, true, Level.EASY);
        Prefs.saveCurrentScore(context, 5, Level.EASY);
        Prefs.saveCurrentScore(context, 3, Level.EASY);
        assertTrue(Prefs.getScoreUpdated(context, Level.EASY));
        assertTrue(Prefs.getScoreUpdated(context, Level.MEDIUM));
    }
}
