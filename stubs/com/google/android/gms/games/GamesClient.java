/*
 * Stand-in for the games services (com.google.android.gms.games); no game server is reached. What a player sends is
 * kept on the phone, per signed-in account, and the screens' intents carry it as string extras. Popups such as "achievement unlocked" are not drawn by this stand-in.
 */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    GamesClient() {}

    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
