/*
 * Drives MainActivity's sign-in, leaderboard and achievement paths the way a person would, then
 * reads the screens it starts from the Robolectric shadow of the activity. Scores and achievement
 * states travel as string extras keyed by the board or achievement id strings, so id() turns a
 * resource into such a key. answerSignIn must follow straight after a tap that opens the account
 * chooser, since it takes that request off the queue and delivers the person's answer.
 * setOnline(false) makes PhoneState report no network for the alert paths.
 */
package studio.solrivel.plusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import studio.solrivel.plusone.util.Level;
import studio.solrivel.plusone.util.Prefs;

public class GameServicesTest extends AppTest {
    /**
     * A sign-in answer carrying an account name; it is given as an OK result, and once to
     * GoogleSignIn before a start.
     */
    private static final Intent PLAYER = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");

    /** The person answers the sign-in screen with an account, or cancels (null); gives the screen started next. */
    private Intent answerSignIn(Intent account) {
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        // Pops and drops the next plain started screen before the result is delivered, so the
        // value returned at the end is whatever starts after the answer.
        shadowOf(activity).getNextStartedActivity();
        // No account means the person backed out: RESULT_CANCELED with no data; otherwise
        // RESULT_OK carrying the account.
        shadowOf(activity).receiveResult(signIn.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        idle(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String id(int resId) {
        return activity.getString(resId);
    }

    /** Taps Scores while signed in; gives the board's score on the leaderboards screen that opens. */
    private String shownBoardScore(int boardId) {
        tap(R.id.leader_board_button);
        idle(100);
        return shadowOf(activity).getNextStartedActivity().getStringExtra(id(boardId));
    }

    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the offline case changes anything: clearing the active network makes
        // PhoneState.isNetworkAvailable false, while true keeps the shadow's default network.
        if (!online) shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void leaderboardsSignInThenShowTheBoardsWithTheUnsentTopScore() {
        launch();
        playRound(R.id.level_easy_button, 1);
        launch();
        tap(R.id.leader_board_button);
        Intent boards = answerSignIn(PLAYER);
        assertTrue(boards.getAction().endsWith("SHOW_LEADERBOARDS"));
        assertEquals("1", boards.getStringExtra(id(R.string.leader_board_easy)));
        // True here means the easy record has been sent; saving a new record leaves the flag false
        // until then.
        assertTrue(Prefs.getScoreUpdated(activity, Level.EASY));

        tap(R.id.leader_board_button);
        idle(100);
        // Once signed in, Scores starts no chooser again: the screen started for a result has no
        // component.
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());

        // A round that ends on minus one sends minus one to its own board.
        startRound(R.id.level_medium_button);
        // One miss from zero leaves the score at -1.
        missOnce();
        idle(61000);
        launch();
        assertEquals("-1", shownBoardScore(R.string.leader_board_medium));
    }

    @Test
    public void aFailedSignInShowsTheSignInErrorOrNoInternet() {
        launch();
        tap(R.id.leader_board_button);
        // A cancelled sign-in opens no further screen; while online it is reported with the
        // sign-in error text.
        assertNull(answerSignIn(null));
        assertEquals(id(R.string.sign_in_other_error), alertMessage());
        dismissAlert();

        setOnline(false);
        tap(R.id.achievements_button);
        assertNull(answerSignIn(null));
        assertEquals("No internet connection.", alertMessage());
    }

    @Test
    public void withNoClientOfflineTheBoardsSayNoInternetAndOnlineTrySignIn() {
        launch();
        activity.onShowLeaderBoardsRequested();
        idle(100);
        assertNull(alertMessage());
        // Online and with no client, the call shows no alert and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        setOnline(false);
        activity.onShowLeaderBoardsRequested();
        assertEquals("No internet connection.", alertMessage());
    }

    @Test
    public void achievementsFollowTheTopScoresAndGamesPlayed() {
        launch();
        tap(R.id.achievements_button);
        assertTrue(answerSignIn(PLAYER).getAction().endsWith("SHOW_ACHIEVEMENTS"));

        playRound(R.id.level_easy_button, 10);
        launch();
        playRound(R.id.level_easy_button, 0);
        launch();
        tap(R.id.achievements_button);
        idle(100);
        Intent achievements = shadowOf(activity).getNextStartedActivity();
        assertEquals("unlocked", achievements.getStringExtra(id(R.string.achievement_brainy)));
        assertEquals("revealed", achievements.getStringExtra(id(R.string.achievement_ace_club)));
        assertEquals("unlocked", achievements.getStringExtra(id(R.string.achievement_underdog)));
        assertNull(achievements.getStringExtra(id(R.string.achievement_thinker)));
        for (int steps : new int[] {R.string.achievement_rookie, R.string.achievement_skillful,
                R.string.achievement_expert, R.string.achievement_legend})
            assertEquals("2", achievements.getStringExtra(id(steps) + "_steps"));
        assertNull(achievements.getStringExtra(id(R.string.achievement_legend)));

        assertEquals("10", shownBoardScore(R.string.leader_board_easy));
    }

    @Test
    public void silentSignInOnAStartSendsTheUnsentTopScores() {
        launch();
        playRound(R.id.level_hard_button, 2);
        // Gives GoogleSignIn an account before the next start, so that start can sign in without
        // the chooser; no answerSignIn follows.
        GoogleSignIn.getSignedInAccountFromIntent(PLAYER);
        launch();
        idle(100);
        // The hard record saved by the earlier round counts as sent after the start alone.
        assertTrue(Prefs.getScoreUpdated(activity, Level.HARD));
        assertEquals("2", shownBoardScore(R.string.leader_board_hard));
    }
}
