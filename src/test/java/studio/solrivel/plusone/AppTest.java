package studio.solrivel.plusone;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts MainActivity as the launcher does and drives it as a person would: taps on shown views, time passing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int[] NUMBERS = {R.id.number_1_text, R.id.number_2_text, R.id.number_3_text, R.id.number_4_text};
    static final int[] KEYS = {R.id.keyboard_button_1, R.id.keyboard_button_2, R.id.keyboard_button_3,
            R.id.keyboard_button_4, R.id.keyboard_button_5, R.id.keyboard_button_6, R.id.keyboard_button_7,
            R.id.keyboard_button_8, R.id.keyboard_button_9};

    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view that a person can tap: shown and enabled. */
    void tap(int id) {
        View view = activity.findViewById(id);
        assertTrue("tappable: " + activity.getResources().getResourceEntryName(id), view.isShown() && view.isEnabled());
        view.performClick();
    }

    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the alert on screen, or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof androidx.appcompat.app.AlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps OK on the alert on screen. */
    static void dismissAlert() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        idle(100);
    }

    /** The interstitial ad on screen, or null. */
    static Dialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog instanceof androidx.appcompat.app.AlertDialog || !dialog.isShowing() ? null : dialog;
    }

    /** Back on the result shows the ad; the person closes it, and level selection returns. */
    void leaveResult() {
        tap(R.id.dismiss_result_button);
        idle(100);
        Dialog ad = shownAd();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(1000);
    }

    /** From the menu to the start of a round of the given level, through the hint on the first pick. */
    void startRound(int levelButtonId) {
        if (shown(R.id.menu_layout)) {
            tap(R.id.start_button);
            idle(1000);
        }
        tap(levelButtonId);
        idle(500);
        if (shown(R.id.hint_layout)) {
            tap(R.id.dismiss_hint_button);
            idle(3500);
            tap(R.id.dismiss_hint_button);
            idle(500);
        }
        idle(3500);
    }

    /** The key a person must tap for the digit at this place: (digit + adding number) % 10. */
    int expectedKey(int place) {
        return (Integer.parseInt(text(NUMBERS[place])) + Integer.parseInt(text(R.id.adding_number_text))) % 10;
    }

    void pressKey(int digit) {
        for (int key : KEYS)
            if (text(key).equals(String.valueOf(digit))) {
                tap(key);
                return;
            }
        fail("no key " + digit);
    }

    void scoreNumbers(int count) {
        for (int n = 0; n < count; n++)
            for (int place = 0; place < 4; place++)
                pressKey(expectedKey(place));
    }

    void missOnce() {
        pressKey(expectedKey(0) == 1 ? 2 : 1);
    }

    /** Plays a round of the level to its end: the given count of right numbers, then the clock runs out. */
    void playRound(int levelButtonId, int rightNumbers) {
        startRound(levelButtonId);
        scoreNumbers(rightNumbers);
        idle(61000);
    }
}
