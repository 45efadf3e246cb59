/*
 * Keeps the game's persistent state in one private SharedPreferences file: a top-three score table
 * and a score-updated flag for each Level, a games-played counter, the sound setting and a
 * first-launch flag. Per-level keys are the level's name joined to a suffix, e.g. HARD plus
 * first_score gives HARDfirst_score, so renaming an enum constant would stop its saved values from
 * being read. Every write goes through apply, which updates memory at once and disk in the
 * background.
 */
package studio.solrivel.plusone.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static final String FIRST_SCORE_KEY = "first_score";
    private static final String SECOND_SCORE_KEY = "second_score";
    private static final String THIRD_SCORE_KEY = "third_score";
    private static final String SHARED_PREFS = "shared_prefs";
    private static final String GAMES_PLAYED_KEY = "games_played";
    private static final String SOUND_KEY = "sound_key";
    private static final String SCORE_UPDATED_KEY = "score_updated";
    private static final String FIRST_LAUNCH_KEY = "first_launch";

    /**
     * Inserts score into the level's table and returns its place, 1 to 3, or 0 if it ranks below
     * all three; unset places read as 0. A tie reaches that place: with 50, 30, 10 stored, 40
     * returns 2 and leaves 50, 40, 30, while 50 returns 1 and shifts nothing, because only a
     * strictly higher score pushes the others down.
     */
    public static int saveCurrentScore(Context context, int score, Level level) {
        int firstScore = getSharedPrefs(context).getInt(level + FIRST_SCORE_KEY, 0);
        int secondScore = getSharedPrefs(context).getInt(level + SECOND_SCORE_KEY, 0);
        int thirdScore = getSharedPrefs(context).getInt(level + THIRD_SCORE_KEY, 0);
        int rank = 0;

        // A new score pushes the lower places down by one
        if (score >= firstScore) {
            rank = 1;
            int buf = firstScore;
            firstScore = score;
            if (score > buf) {
                // Only a strictly new top score clears the level's score-updated flag;
                // getScoreUpdated reports true when the flag is unset.
                Prefs.setScoreUpdated(context, false, level);
                thirdScore = secondScore;
                secondScore = buf;
            }
        } else {
            if (score >= secondScore) {
                rank = 2;
                int buf = secondScore;
                secondScore = score;
                if (score > buf) {
                    thirdScore = buf;
                }
            } else if (score >= thirdScore) {
                rank = 3;
                thirdScore = score;
            }
        }

        // All three places are written back even when none of them changed.
        getSharedPrefs(context).edit().putInt(level + FIRST_SCORE_KEY, firstScore).apply();
        getSharedPrefs(context).edit().putInt(level + SECOND_SCORE_KEY, secondScore).apply();
        getSharedPrefs(context).edit().putInt(level + THIRD_SCORE_KEY, thirdScore).apply();
        return rank;
    }

    public static int getTopScore(Context context, Level level) {
        return getSharedPrefs(context).getInt(level + FIRST_SCORE_KEY, 0);
    }

    public static void setScoreUpdated(Context context, boolean updated, Level level) {
        getSharedPrefs(context).edit().putBoolean(level + SCORE_UPDATED_KEY, updated).apply();
    }

    public static boolean getScoreUpdated(Context context, Level level) {
        // A level with no stored flag counts as updated until saveCurrentScore clears it.
        return getSharedPrefs(context).getBoolean(level + SCORE_UPDATED_KEY, true);
    }

    public static void addGamesPlayed(Context context) {
        // Reads and then writes in two steps; the count starts from 0 when unset.
        getSharedPrefs(context).edit().putInt(GAMES_PLAYED_KEY, getGamesPlayed(context) + 1).apply();
    }

    public static int getGamesPlayed(Context context) {
        return getSharedPrefs(context).getInt(GAMES_PLAYED_KEY, 0);
    }

    public static void setSoundEnabled(Context context, boolean isSoundEnabled) {
        getSharedPrefs(context).edit().putBoolean(SOUND_KEY, isSoundEnabled).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound counts as on until it is set otherwise.
        return getSharedPrefs(context).getBoolean(SOUND_KEY, true);
    }

    public static boolean isFirstLaunch(Context context) {
        // Returns true only on the first call ever and writes false at once, so a second call in
        // the same launch already returns false.
        boolean response = getSharedPrefs(context).getBoolean(FIRST_LAUNCH_KEY, true);
        getSharedPrefs(context).edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
        return response;
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

}
