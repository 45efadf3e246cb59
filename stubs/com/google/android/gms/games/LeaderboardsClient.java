/*
 * Stand-in for the games services (com.google.android.gms.games); no game server is reached. What a player sends is
 * kept on the phone, per signed-in account, and the screens' intents carry it as string extras. Each board keeps the best score sent to it.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private final SharedPreferences bestScores;

    LeaderboardsClient(SharedPreferences bestScores) {
        this.bestScores = bestScores;
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        if (!bestScores.contains(leaderboardId) || score > bestScores.getLong(leaderboardId, 0))
            bestScores.edit().putLong(leaderboardId, score).apply();
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId));
    }

    /** Extras: each board id with its best score. */
    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(Games.screenIntent(ACTION_SHOW_LEADERBOARDS, bestScores));
    }
}
