/*
 * Stand-in for the games services (com.google.android.gms.games); no game server is reached. What a player sends is
 * kept on the phone, per signed-in account, and the screens' intents carry it as string extras.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Map;

public final class Games {
    private Games() {}

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(playerStore(activity, "leaderboards", account));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(playerStore(activity, "achievements", account));
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    private static SharedPreferences playerStore(Context context, String kind, GoogleSignInAccount account) {
        return context.getSharedPreferences("games_stand_in_" + kind + "_" + account.getEmail(), Context.MODE_PRIVATE);
    }

    /** The intent of a games screen, with each kept entry as a string extra. */
    static Intent screenIntent(String action, SharedPreferences kept) {
        Intent intent = new Intent(action);
        for (Map.Entry<String, ?> entry : kept.getAll().entrySet())
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        return intent;
    }
}
