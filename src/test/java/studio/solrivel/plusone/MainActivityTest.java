/*
 * Plays through MainActivity's screens as a person would: the menu, level choice, the start
 * countdown, a timed round of sums on an ordered or shuffled keypad, the result, the ad that
 * follows it, hints, the store and the pressed-state tint. Each test launches a fresh activity and
 * moves the Robolectric main looper forward by the time each screen change or timer needs, using
 * AppTest's helpers, so a shorter idle can leave a view still hidden or disabled. State is read
 * back from view texts, drawables, started intents and Prefs.
 */
package studio.solrivel.plusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.solrivel.plusone.util.Prefs;

public class MainActivityTest extends AppTest {

    /**
     * Key labels in KEYS order, so the layout order can be compared as well as the set of digits.
     */
    private List<String> keyboard() {
        List<String> keys = new ArrayList<>();
        for (int key : KEYS) keys.add(text(key));
        return keys;
    }

    private int resultCup() {
        // The drawable's source resource id, which the result tests compare with R.drawable ids to
        // tell the cups from the medal.
        return shadowOf(((ImageView) activity.findViewById(R.id.result_cup_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheFullscreenMenu() {
        launch();
        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : new int[] {R.id.start_button, R.id.hint_button, R.id.store_button, R.id.leader_board_button,
                R.id.achievements_button, R.id.rate_button})
            assertTrue(shown(id));
        assertFalse(shown(R.id.dialog_layout));
        assertFalse(shown(R.id.countdown_layout));
    }

    @Test
    public void startShowsTheLevelsAndBackReturnsToTheMenuThenCloses() {
        launch();
        tap(R.id.start_button);
        idle(1000);
        assertFalse(shown(R.id.menu_layout));
        for (int id : new int[] {R.id.level_easy_button, R.id.level_medium_button, R.id.level_hard_button,
                R.id.level_insane_button, R.id.back_to_menu_button})
            assertTrue(shown(id));

        tap(R.id.back_to_menu_button);
        idle(1000);
        assertTrue(shown(R.id.start_button));
        // Back from the levels returns to the menu without finishing the activity; only back on
        // the menu closes it.
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelPickCountsDownThenStartsTheRoundOfThatLevel() {
        launch();
        startRound(R.id.level_medium_button);
        // Back from the running round returns to level selection after a one-second transition, so
        // insane can be tapped next.
        pressBack();
        idle(1000);

        tap(R.id.level_insane_button);
        List<String> counts = new ArrayList<>();
        String last = text(R.id.start_countdown_text);
        // Polls every 100 ms, up to 40 times (four seconds), until the round's clock appears,
        // recording each new value of the start countdown text; a value that stays the same across
        // polls is recorded once.
        for (int i = 0; i < 40 && !shown(R.id.countdown_layout); i++) {
            if (!text(R.id.start_countdown_text).equals(last))
                counts.add(last = text(R.id.start_countdown_text));
            idle(100);
        }
        assertEquals(Arrays.asList("3", "2", "1"), counts);
        assertFalse(shown(R.id.levels_layout));
        assertEquals("1:00", text(R.id.countdown_1_text) + text(R.id.countdown_2_text)
                + text(R.id.countdown_3_text) + text(R.id.countdown_4_text));
        assertEquals("0", text(R.id.score_text));
        for (int number : NUMBERS) assertEquals(1, text(number).length());
        List<String> keys = keyboard();
        // Insane shuffles the keypad: its order differs from 1 to 9, yet sorted it is still
        // exactly those nine digits.
        assertNotEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), keys);
        keys.sort(null);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), keys);
    }

    @Test
    public void eachLevelDrawsItsOwnAddingNumbers() {
        launch();
        // Each row is a level button with the least and greatest adding number that level draws:
        // easy always 1, medium 2 to 5, hard 3 to 9, insane 1 to 9.
        int[][] levels = {{R.id.level_easy_button, 1, 1}, {R.id.level_medium_button, 2, 5},
                {R.id.level_hard_button, 3, 9}, {R.id.level_insane_button, 1, 9}};
        for (int[] level : levels) {
            startRound(level[0]);
            boolean[] seen = new boolean[10];
            // The adding number is read again after each miss; over 200 reads both ends of the
            // level's range must turn up.
            for (int n = 0; n < 200; n++) {
                int adding = Integer.parseInt(text(R.id.adding_number_text));
                assertTrue(adding >= level[1] && adding <= level[2]);
                seen[adding] = true;
                // missOnce presses 1, or 2 when 1 is the right key for the first digit, so it
                // never scores.
                missOnce();
            }
            assertTrue(seen[level[1]] && seen[level[2]]);
            if (level[0] != R.id.level_insane_button)
                assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), keyboard());
            pressBack();
            idle(1000);
        }
    }

    @Test
    public void rightKeysColourDigitsAndScoreWrongKeysCost() {
        launch();
        startRound(R.id.level_hard_button);
        int orange = ContextCompat.getColor(activity, R.color.orange);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        ImageView flash = activity.findViewById(R.id.numbers_back_animation_image);

        // The first three right keys turn their digits orange without scoring; the fourth
        // completes the number.
        for (int place = 0; place < 3; place++) {
            pressKey(expectedKey(place));
            assertEquals(orange, ((TextView) activity.findViewById(NUMBERS[place])).getCurrentTextColor());
        }
        assertEquals("0", text(R.id.score_text));
        pressKey(expectedKey(3));
        assertEquals("1", text(R.id.score_text));
        // A completed number scores one and resets all four digits to the accent colour, along
        // with the 20-frame flash.
        for (int number : NUMBERS)
            assertEquals(accent, ((TextView) activity.findViewById(number)).getCurrentTextColor());
        AnimationDrawable good = (AnimationDrawable) flash.getDrawable();
        assertEquals(20, good.getNumberOfFrames());

        // A miss takes one point, switching the flash to the 18-frame animation and stopping the
        // earlier one; a second miss shows the score can drop below zero, 1 to 0 to -1.
        missOnce();
        assertEquals("0", text(R.id.score_text));
        AnimationDrawable other = (AnimationDrawable) flash.getDrawable();
        assertEquals(18, other.getNumberOfFrames());
        assertTrue(other.isRunning());
        assertFalse(good.isRunning());
        missOnce();
        assertEquals("-1", text(R.id.score_text));
    }

    @Test
    public void keysWrapPastNineAndNoDigitNeedsTheMissingZeroKey() {
        launch();
        startRound(R.id.level_insane_button);
        boolean wrapped = false;
        for (int n = 0; n < 300; n++) {
            int adding = Integer.parseInt(text(R.id.adding_number_text));
            List<String> digits = new ArrayList<>();
            for (int number : NUMBERS) {
                int digit = Integer.parseInt(text(number));
                // The keypad has no 0, so no digit plus the adding number may be a multiple of
                // ten; with adding 5 a digit 5 must not appear, while 7 is allowed since 7 + 5 =
                // 12 needs key 2.
                assertNotEquals(0, (digit + adding) % 10);
                assertFalse(digits.contains(text(number)));
                digits.add(text(number));
                // Records that at least one digit needed the wrap past nine, such as 7 + 5 = 12,
                // so the modulo in expectedKey is exercised.
                wrapped |= digit + adding > 9;
            }
            // The four digits of a number differ, and the first is never 0.
            assertNotEquals("0", digits.get(0));
            scoreNumbers(1);
        }
        assertTrue(wrapped);
        // 300 numbers scored without a miss give a score of 300.
        assertEquals("300", text(R.id.score_text));
    }

    @Test
    public void theClockCountsMinutesTensAndSeconds() {
        launch();
        startRound(R.id.level_easy_button);
        idle(15000);
        // Fifteen seconds in, the clock reads 0:4 followed by one more digit, counting down from
        // 1:00.
        assertEquals("0:4", text(R.id.countdown_1_text) + text(R.id.countdown_2_text) + text(R.id.countdown_3_text));
        String seconds = text(R.id.countdown_4_text);
        idle(1000);
        // One second later the last digit drops by one, wrapping from 0 to 9: (s + 9) % 10, so 5
        // gives 4 and 0 gives 9.
        assertEquals((Integer.parseInt(seconds) + 9) % 10, Integer.parseInt(text(R.id.countdown_4_text)));
        // Another 45 seconds brings the clock to 0:00.
        idle(45000);
        assertEquals("0:00", text(R.id.countdown_1_text) + text(R.id.countdown_2_text)
                + text(R.id.countdown_3_text) + text(R.id.countdown_4_text));
    }

    @Test
    public void theRoundEndsWithTheResultAndKeepsTheTopScores() {
        launch();
        playRound(R.id.level_medium_button, 2);
        assertTrue(shown(R.id.result_layout));
        assertEquals(activity.getString(R.string.result_level_medium), text(R.id.result_level_text));
        // The first medium round sets the record: excellent, current and top score 2, and the
        // first-place cup.
        assertEquals(activity.getString(R.string.result_excellent), text(R.id.result_text));
        assertEquals("2", text(R.id.result_current_score_text));
        assertEquals("2", text(R.id.result_top_score_text));
        assertEquals(R.drawable.result_cup_first, resultCup());

        leaveResult();
        playRound(R.id.level_medium_button, 1);
        // A lower score of 1 takes second place: bravo and the second cup, with the top score
        // still 2.
        assertEquals(activity.getString(R.string.result_bravo), text(R.id.result_text));
        assertEquals("1", text(R.id.result_current_score_text));
        assertEquals("2", text(R.id.result_top_score_text));
        assertEquals(R.drawable.result_cup_second, resultCup());

        leaveResult();
        startRound(R.id.level_medium_button);
        missOnce();
        idle(61000);
        // A round ending on -1 takes no place: nice and the medal; all three rounds count as games
        // played.
        assertEquals(activity.getString(R.string.result_nice), text(R.id.result_text));
        assertEquals("-1", text(R.id.result_current_score_text));
        assertEquals(R.drawable.result_medal, resultCup());
        assertEquals(3, Prefs.getGamesPlayed(activity));
    }

    @Test
    public void backAfterTheRoundShowsTheAdThenLevelSelection() {
        launch();
        playRound(R.id.level_easy_button, 0);
        tap(R.id.dismiss_result_button);
        idle(100);
        Dialog ad = shownAd();
        // The ad opens over the result, which stays on screen behind it.
        assertNotNull(ad);
        assertTrue(shown(R.id.result_layout));

        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(200);
        // 200 ms after the ad is tapped the result is still shown; by one second the ad, the
        // dialog and the result are gone, and level selection is back with its buttons enabled.
        assertTrue(shown(R.id.result_layout));
        idle(800);
        assertFalse(ad.isShowing());
        assertFalse(shown(R.id.dialog_layout));
        assertTrue(shown(R.id.levels_layout));
        assertTrue(activity.findViewById(R.id.level_easy_button).isEnabled());

        playRound(R.id.level_easy_button, 0);
        tap(R.id.dismiss_result_button);
        idle(100);
        assertNotNull(shownAd());
        // The second round gets a new ad dialog, not the one shown before.
        assertNotSame(ad, shownAd());
    }

    @Test
    public void backDuringTheRoundReturnsToTheLevelsAndStopsTheClock() {
        launch();
        startRound(R.id.level_easy_button);
        tap(R.id.back_to_levels_button);
        idle(500);
        assertTrue(shown(R.id.level_easy_button));
        // Back during the round leaves level selection usable, and the clock never ends that
        // round: no result dialog after 61 s and no game counted.
        assertTrue(activity.findViewById(R.id.level_easy_button).isEnabled());
        idle(61000);
        assertFalse(shown(R.id.dialog_layout));
        assertEquals(0, Prefs.getGamesPlayed(activity));
    }

    @Test
    public void theFirstLevelPickShowsTheHintThenCountsDown() {
        launch();
        tap(R.id.start_button);
        idle(1000);
        tap(R.id.level_easy_button);
        idle(500);
        assertTrue(shown(R.id.hint_layout));
        // The first level pick shows the hint with its next label; tapping turns it into the
        // dismiss label, disabled until about three seconds have passed.
        assertEquals(activity.getString(R.string.hint_next), text(R.id.dismiss_hint_button));
        tap(R.id.dismiss_hint_button);
        assertEquals(activity.getString(R.string.dismiss_hint), text(R.id.dismiss_hint_button));
        assertFalse(activity.findViewById(R.id.dismiss_hint_button).isEnabled());
        idle(3000);
        tap(R.id.dismiss_hint_button);
        idle(1000);
        assertFalse(shown(R.id.dialog_layout));
        // Closing the hint leads into the start countdown at 3, and the round's clock shows within
        // four seconds.
        assertEquals("3", text(R.id.start_countdown_text));
        idle(4000);
        assertTrue(shown(R.id.countdown_layout));
    }

    @Test
    public void theMenuHintClosesBackToTheMenu() {
        launch();
        tap(R.id.hint_button);
        idle(500);
        assertTrue(shown(R.id.hint_layout));
        // Back on the menu hint acts like its next step, switching to the dismiss label; a second
        // back closes it, and the menu still starts the game.
        pressBack();
        idle(3000);
        assertEquals(activity.getString(R.string.dismiss_hint), text(R.id.dismiss_hint_button));
        pressBack();
        idle(1000);
        assertFalse(shown(R.id.dialog_layout));
        tap(R.id.start_button);
        idle(1000);
        assertFalse(shown(R.id.menu_layout));
    }

    @Test
    public void removeAdsRunsThePurchaseAndAdsStayOn() {
        launch();
        tap(R.id.store_button);
        idle(500);
        assertTrue(shown(R.id.store_layout));
        tap(R.id.remove_ads_button);
        idle(500);
        // Without a purchase, remove ads shows no alert, and an ad still follows the next round.
        assertNull(alertMessage());
        tap(R.id.dismiss_store_button);
        idle(500);
        playRound(R.id.level_easy_button, 0);
        tap(R.id.dismiss_result_button);
        idle(100);
        assertNotNull(shownAd());
    }

    @Test
    public void boughtRemoveAdsShowsNoAd() {
        // Marks remove_ads as bought before launch, so the store answers with an alert and no ad
        // follows a round; leaving the result goes straight to level selection.
        BillingProcessor.markPurchasedForTest(RuntimeEnvironment.getApplication(), "remove_ads");
        launch();
        tap(R.id.store_button);
        idle(500);
        tap(R.id.remove_ads_button);
        assertEquals("Ads already removed!", alertMessage());
        dismissAlert();
        tap(R.id.dismiss_store_button);
        idle(500);
        playRound(R.id.level_easy_button, 0);
        tap(R.id.dismiss_result_button);
        idle(1000);
        assertNull(shownAd());
        assertTrue(shown(R.id.levels_layout));
    }

    @Test
    public void withoutBillingRemoveAdsSaysPurchaseIsNotAvailable() {
        // With the billing service removed, remove ads answers with an alert that purchase is not
        // available.
        BillingProcessor.removeServiceForTest(RuntimeEnvironment.getApplication());
        launch();
        tap(R.id.store_button);
        idle(500);
        tap(R.id.remove_ads_button);
        assertEquals("Sorry, purchase is not currently available. Please try again later.", alertMessage());
    }

    @Test
    public void rateOpensTheStorePage() {
        launch();
        tap(R.id.rate_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The rate button opens the app's store page by ACTION_VIEW on APP_URL.
        assertEquals(MainActivity.APP_URL, started.getDataString());
    }

    private static boolean tinted(View view) {
        // Pressed image views are tinted through their own colour filter, other views through
        // their background's; null means not tinted.
        return (view instanceof ImageView ? ((ImageView) view).getColorFilter() : view.getBackground().getColorFilter()) != null;
    }

    private static void touch(View view, int action, float x, float y) {
        // An event at (x, y) in the view's own coordinates with down and event time 0, recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pressedViewsAreTintedWhileHeld() {
        launch();
        tap(R.id.start_button);
        idle(1000);
        for (int id : new int[] {R.id.level_easy_button, R.id.back_to_menu_button}) {
            View view = activity.findViewById(id);
            // Pressing tints and lifting clears; dragging 50 to the left of the view clears the
            // tint while still held.
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            assertTrue(tinted(view));
            touch(view, MotionEvent.ACTION_UP, 5, 5);
            assertFalse(tinted(view));
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            touch(view, MotionEvent.ACTION_MOVE, -50, 5);
            assertFalse(tinted(view));
        }
        tap(R.id.back_to_menu_button);
        idle(1000);
        for (int id : new int[] {R.id.start_button, R.id.hint_button}) {
            View view = activity.findViewById(id);
            touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            assertTrue(tinted(view));
            // On the menu buttons, dragging 50 below the bottom edge clears the tint; the up is
            // sent there too, ending the gesture off the view.
            touch(view, MotionEvent.ACTION_MOVE, 5, view.getHeight() + 50);
            assertFalse(tinted(view));
            touch(view, MotionEvent.ACTION_UP, 5, view.getHeight() + 50);
        }
    }
}
