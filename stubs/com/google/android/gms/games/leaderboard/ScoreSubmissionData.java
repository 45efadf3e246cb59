/*
 * Stand-in for the games services (com.google.android.gms.games); no game server is reached. What a player sends is
 * kept on the phone, per signed-in account, and the screens' intents carry it as string extras. The answer to a score submission names its board.
 */
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    private final String leaderboardId;

    public ScoreSubmissionData(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }
}
