/*
 * Stand-in for the games services (com.google.android.gms.games); no game server is reached. What a player sends is
 * kept on the phone, per signed-in account, and the screens' intents carry it as string extras. Each achievement keeps its state (revealed or unlocked) and its steps.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final String REVEALED = "revealed";
    private static final String UNLOCKED = "unlocked";
    private static final String STEPS_SUFFIX = "_steps";

    private final SharedPreferences achievements;

    AchievementsClient(SharedPreferences achievements) {
        this.achievements = achievements;
    }

    public Task<Void> unlockImmediate(String id) {
        achievements.edit().putString(id, UNLOCKED).apply();
        return Tasks.forResult(null);
    }

    /** An unlocked achievement stays unlocked. */
    public Task<Void> revealImmediate(String id) {
        if (!UNLOCKED.equals(achievements.getString(id, null)))
            achievements.edit().putString(id, REVEALED).apply();
        return Tasks.forResult(null);
    }

    /** Steps only go up; the answer tells whether this call raised them. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        boolean raised = numSteps > achievements.getInt(id + STEPS_SUFFIX, 0);
        if (raised)
            achievements.edit().putInt(id + STEPS_SUFFIX, numSteps).apply();
        return Tasks.forResult(raised);
    }

    /** Extras: each achievement id with its state, and id + "_steps" with its steps. */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(Games.screenIntent(ACTION_SHOW_ACHIEVEMENTS, achievements));
    }
}
