/*
 * Runs a timed digit game: four distinct digits are shown, and the player must tap, in order, each
 * digit plus the level's adding number modulo 10. A completed set of four gains a point, and any
 * wrong tap loses one. The integer gameState decides which layout is active and which clicks and
 * back presses take effect, moving from the main menu to level selection, a three-step start
 * countdown, the timed round, and overlay dialogs for results, store and hints. When the round's
 * CountDownTimer finishes, the score is saved through Prefs, the result dialog opens, and top
 * scores and achievement progress go to Google Play Games if an account is signed in. Dismissing a
 * result sends back presses through an interstitial ad before returning to level selection, unless
 * the billing processor has reported the remove-ads purchase.
 */
package studio.solrivel.plusone;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import studio.solrivel.plusone.util.Animations;
import studio.solrivel.plusone.util.Const;
import studio.solrivel.plusone.util.Level;
import studio.solrivel.plusone.util.PhoneState;
import studio.solrivel.plusone.util.Prefs;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Product id passed both to billingProcessor.purchase and to isPurchased, so the purchase flow
     * and the ownership check refer to the same item.
     */
    private static final String SKU_REMOVE_ADS = "remove_ads";

    // Request code used to invoke sign in user interactions for Games Sign-in.
    private static final int RC_SIGN_IN = 1002;
    /**
     * On a successful sign-in, onActivityResult uses these two codes to open the leaderboards or
     * achievements screen the user first tapped.
     */
    private static final int RC_SIGN_IN_LEADER_BOARD = 1003;
    private static final int RC_SIGN_IN_ACHIEVEMENTS = 1004;
    /**
     * Used when launching the Play Games leaderboard and achievement screens; no case in
     * onActivityResult matches it, so its result goes to super.
     */
    private static final int RC_UNUSED = 1009;

    /**
     * Opened by onRateClick through an ACTION_VIEW intent.
     */
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=studio.solrivel.plusone";

    private ConstraintLayout levelButtonsLayout;
    private ConstraintLayout countdownLayout;
    private ConstraintLayout levelsLayout;
    private ConstraintLayout dialogLayout;
    private ConstraintLayout dialogContentLayout;
    private ConstraintLayout resultLayout;
    private ConstraintLayout storeLayout;
    private ConstraintLayout hintLayout;
    private ConstraintLayout menuLayout;
    private ConstraintLayout menuPlayLayout;
    private ConstraintLayout menuButtonsLayout;

    private ConstraintLayout levelsTopLayout;
    private ImageView levelsBottomImage;

    private TextView startCountdownText;
    private Animation.AnimationListener startCountdownAnimationListener;
    /**
     * Holds the four level buttons plus the back-to-menu button at index 4, so
     * setLevelButtonEnabled toggles all five together.
     */
    private Button[] levelButton;

    private CountDownTimer countDownTimer;
    /**
     * Four timer cells: index 0 shows minutes, 2 the tens of seconds and 3 the units;
     * updateCountdownTime never writes index 1.
     */
    private TextView[] countdownText;
    /**
     * Digits of the current puzzle; onKeyboardClick reads their text back to work out the expected
     * answer, so the text must stay a plain integer.
     */
    private TextView[] numberText;

    private TextView resultText;
    private TextView resultLevelText;
    private ImageView resultCupImage;
    private TextView resultCurrentScoreText;
    private TextView resultTopScoreText;
    private ImageView resultCurrentScoreIcon;

    private ImageView numbersBackAnimationImage;
    /**
     * Index 0 plays after a completed set of four and index 1 after a wrong tap; both are stopped
     * before either starts, so only one runs at a time.
     */
    private AnimationDrawable[] numbersBackAnimationDrawable = new AnimationDrawable[2];

    private TextView scoreText;
    private TextView addingNumberText;
    private Button[] keyboardButton;

    private Button hintNextButton;
    private ImageView[] hintNumber = new ImageView[3];
    private TextView[] hintText = new TextView[3];
    private ImageView hintAddingNumberImage;

    /**
     * Pixel height of the display; text sizes are set as fractions of it, e.g. 0.025f * 1920 gives
     * 48 px buttons on a 1920 px tall screen.
     */
    private int screenHeight;
    /**
     * Last value drawn; the timer ticks every 100 ms, so about ten ticks map to the same second
     * and this cache skips the redundant redraws.
     */
    private int countdownTime = 0;
    private Level currLevel = Level.EASY;

    /**
     * Number the start countdown shows next; each animation start shows it and then decrements it,
     * and it is reset to 3 once it reaches 0.
     */
    private int startCountdownCount = 3;
    /**
     * Index, 0 to 3, of the shown digit the next correct tap must answer.
     */
    private int actualNumber = 0;
    /**
     * Value added to every digit, shown after the plus sign; taken from the current level in
     * generateNewNumber.
     */
    private int addingNumber = 1;
    /**
     * Has no lower bound: each wrong tap subtracts one, so a round can end below zero.
     */
    private int score = 0;
    // 0 main menu, -1 transition, 1 level selection, 2 start countdown, 3 game on,
    // 5 ad shown, 6 hint shown, 7 hint being dismissed
    private int gameState = 0;

    // Client used to sign in with Google APIs
    private GoogleSignInClient mGoogleSignInClient;

    // Clients used to access Google APIs
    private LeaderboardsClient mLeaderBoardsClient;
    /**
     * Both clients stay null until onConnected; most leaderboard and achievement calls check for
     * null and do nothing while it holds.
     */
    private AchievementsClient mAchievementsClient;

    /**
     * Only updatePurchases sets this, and only to true; when set, it stops both loading and
     * showing interstitials.
     */
    private boolean mRemovedAds = false;

    /**
     * Becomes true only after the billing processor reports that it is initialized, and gates the
     * purchase call in onRemoveAdsClick.
     */
    private boolean isBillingEnabled = false;
    /**
     * At most one loaded ad is kept; it is cleared as soon as it is shown or fails, so a reference
     * is never shown twice.
     */
    private InterstitialAd mInterstitialAd = null;

    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the framework throws; the
        // flags hide the status bar for the game.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Read before initViews because every text size there is computed from it.
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        initViews();
        initGameServices();
        initInAppPurchases();
        initAds();
    }

    private void initViews() {
        levelButtonsLayout = findViewById(R.id.level_buttons_layout);
        countdownLayout = findViewById(R.id.countdown_layout);
        levelsLayout = findViewById(R.id.levels_layout);
        resultLayout = findViewById(R.id.result_layout);
        storeLayout = findViewById(R.id.store_layout);
        hintLayout = findViewById(R.id.hint_layout);
        dialogLayout = findViewById(R.id.dialog_layout);
        dialogContentLayout = findViewById(R.id.dialog_content_layout);

        // The three-step countdown chains itself: each animation end starts the next step through
        // this same listener until the counter runs out.
        startCountdownAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label is set on start and the counter then decremented, so the steps show 3,
                // 2, 1, and the end handler sees 0 after the third.
                startCountdownText.setText(String.valueOf(startCountdownCount));
                startCountdownText.setVisibility(View.VISIBLE);
                startCountdownCount--;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the third step, the level screen slides away (top part up, bottom image
                // and countdown text down) and startGame runs 900 ms later; otherwise the next
                // step starts after a 600 ms pause.
                if(startCountdownCount == 0){
                    startCountdownCount = 3;
                    levelsTopLayout.startAnimation(Animations.getStartCountdownTransition(-levelsTopLayout.getHeight(), 500, 600));
                    levelsBottomImage.startAnimation(Animations.getStartCountdownTransition(levelsBottomImage.getHeight(), 400, 600));
                    startCountdownText.startAnimation(Animations.getStartCountdownTransition(levelsBottomImage.getHeight(), 400, 600));
                    new Handler().postDelayed(MainActivity.this::startGame, 900);
                } else
                    new Handler().postDelayed(() -> startCountdownText.startAnimation(Animations.getStartCountdownAnimation(0, startCountdownAnimationListener)), 600);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };

        menuLayout = findViewById(R.id.menu_layout);
        menuPlayLayout = findViewById(R.id.menu_play_layout);
        menuButtonsLayout = findViewById(R.id.menu_buttons_layout);
        // Wired in code rather than through the layout, and ignored by onStartClick outside
        // gameState 0.
        findViewById(R.id.start_button).setOnClickListener(this::onStartClick);

        levelsTopLayout = findViewById(R.id.levels_top_layout);
        levelsBottomImage = findViewById(R.id.levels_bottom_image);
        startCountdownText = findViewById(R.id.start_countdown_text);
        // The countdown digits scale with screen height like every other text here, so the layout
        // reads the same on any display size.
        startCountdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.START_COUNTDOWN_TEXT_SIZE * screenHeight);

        int[] levelButtonId = {
                R.id.level_easy_button,
                R.id.level_medium_button,
                R.id.level_hard_button,
                R.id.level_insane_button,
                R.id.back_to_menu_button
        };

        // Five entries to match the five ids above; the loop indexes levelButtonId with the same
        // bounds.
        levelButton = new Button[5];
        for(int i = 0; i < levelButton.length; i++){
            levelButton[i] = findViewById(levelButtonId[i]);
            levelButton[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.LEVEL_BUTTON_TEXT_SIZE * screenHeight);
        }

        numbersBackAnimationImage = findViewById(R.id.numbers_back_animation_image);
        scoreText = findViewById(R.id.score_text);
        addingNumberText = findViewById(R.id.adding_number_text);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenHeight);
        addingNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.ADDING_NUMBER_SIZE * screenHeight);
        ((TextView) findViewById(R.id.adding_number_plus_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.ADDING_NUMBER_SIZE * screenHeight);
        ((Button) findViewById(R.id.back_to_levels_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.025f * screenHeight);

        int[] countdownId = new int[] {
                R.id.countdown_1_text,
                R.id.countdown_2_text,
                R.id.countdown_3_text,
                R.id.countdown_4_text
        };

        countdownText = new TextView[4];
        for(int i = 0; i < countdownText.length; i++){
            countdownText[i] = findViewById(countdownId[i]);
            countdownText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.COUNTDOWN_TEXT_SIZE * screenHeight);
        }

        int[] numberId = new int[] {
                R.id.number_1_text,
                R.id.number_2_text,
                R.id.number_3_text,
                R.id.number_4_text
        };

        numberText = new TextView[4];
        for(int i = 0; i < numberText.length; i++){
            numberText[i] = findViewById(numberId[i]);
            numberText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.NUMBER_TEXT_SIZE * screenHeight);
        }

        int[] keyboardId = new int[] {
                R.id.keyboard_button_1,
                R.id.keyboard_button_2,
                R.id.keyboard_button_3,
                R.id.keyboard_button_4,
                R.id.keyboard_button_5,
                R.id.keyboard_button_6,
                R.id.keyboard_button_7,
                R.id.keyboard_button_8,
                R.id.keyboard_button_9
        };

        keyboardButton = new Button[9];
        for(int i = 0; i < keyboardButton.length; i++){
            keyboardButton[i] = findViewById(keyboardId[i]);
            keyboardButton[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.KEYBOARD_BUTTON_TEXT_SIZE * screenHeight);
            // Removing the state list animator drops the default pressed-elevation effect on
            // keypad buttons; the method exists only from Lollipop on, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                keyboardButton[i].setStateListAnimator(null);
        }

        // Built once and reused for every answer, so onKeyboardClick only has to stop and restart
        // them.
        numbersBackAnimationDrawable[0] = Animations.getNumbersBackAnimation(this, true);
        numbersBackAnimationDrawable[1] = Animations.getNumbersBackAnimation(this, false);

        ((TextView) findViewById(R.id.premium_store_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.PREMIUM_STORE_TEXT_SIZE * screenHeight);
        ((Button) findViewById(R.id.remove_ads_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.025f * screenHeight);
        ((Button) findViewById(R.id.dismiss_store_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.025f * screenHeight);
        ((TextView) findViewById(R.id.stop_advertising_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.STOP_ADVERTISING_TEXT_SIZE * screenHeight);
        ((Button) findViewById(R.id.dismiss_result_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.025f * screenHeight);
        ((TextView) findViewById(R.id.result_your_score_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.RESULT_YOUR_SCORE_TEXT_SIZE * screenHeight);
        ((TextView) findViewById(R.id.result_best_score_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.RESULT_YOUR_SCORE_TEXT_SIZE * screenHeight);

        resultText = findViewById(R.id.result_text);
        resultLevelText = findViewById(R.id.result_level_text);
        resultCupImage = findViewById(R.id.result_cup_image);
        resultCurrentScoreIcon = findViewById(R.id.result_current_score_icon);
        resultCurrentScoreText = findViewById(R.id.result_current_score_text);
        resultTopScoreText = findViewById(R.id.result_top_score_text);

        resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.RESULT_TEXT_SIZE * screenHeight);
        resultLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.RESULT_LEVEL_TEXT_SIZE * screenHeight);
        resultCurrentScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenHeight);
        resultTopScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.04f * screenHeight);

        hintNextButton = findViewById(R.id.dismiss_hint_button);

        hintNumber[0] = findViewById(R.id.hint_number_left);
        hintNumber[1] = findViewById(R.id.hint_number_middle);
        hintNumber[2] = findViewById(R.id.hint_number_right);

        hintText[0] = findViewById(R.id.hint_first_text);
        hintText[1] = findViewById(R.id.hint_second_text);
        hintText[2] = findViewById(R.id.hint_third_text);

        hintAddingNumberImage = findViewById(R.id.hint_adding_number_image);

        hintNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.025f * screenHeight);
        hintText[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.HINT_TEXT_SIZE * screenHeight);
        hintText[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.HINT_TEXT_SIZE * screenHeight);
        hintText[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, Const.HINT_TEXT_SIZE * screenHeight);
    }

    /**
     * Lets a layout button share the exact state handling of the system back key.
     */
    public void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Only acts in gameState 1 (level selection), so taps during transitions, the countdown or a
     * round are dropped.
     */
    public void onLevelClick(View view) {
        if(gameState != 1) return;

        // A null view leaves the tag at 0, which matches no case, so currLevel keeps its last
        // value; hint dismissal uses this to start the level already chosen.
        int tag = 0;
        if(view != null)
            tag = Integer.valueOf(view.getTag().toString());

        switch (tag){
            case 1:
                currLevel = Level.EASY;
                break;
            case 2:
                currLevel = Level.MEDIUM;
                break;
            case 3:
                currLevel = Level.HARD;
                break;
            case 4:
                currLevel = Level.INSANE;
                break;
        }

        // On a first launch, the hint dialog opens instead of the countdown, in gameState 6;
        // closing it later calls back into this method with a null view.
        if(Prefs.isFirstLaunch(this)) {
            gameState = 6;
            showDialogLayout(R.id.hint_layout);
            return;
        }
        startCountDown();
    }

    /**
     * The button's label is parsed, not its position, so a shuffled keypad still reports the right
     * digit. Example with addingNumber 3: digit 5 expects (5 + 3) % 10 = 8, and digit 9 expects 12
     * % 10 = 2.
     */
    public void onKeyboardClick(View view){
        int numButton = Integer.valueOf(((Button) view).getText().toString());
        int num = (Integer.valueOf(numberText[actualNumber].getText().toString()) + addingNumber) % 10;
        if(numButton == num){
            // Only the fourth digit, index 3, completes a set: the score rises, the success
            // background plays and a fresh puzzle replaces the old one.
            if(actualNumber == 3) {
                updateScore(score + 1);
                numbersBackAnimationDrawable[0].stop();
                numbersBackAnimationDrawable[1].stop();
                numbersBackAnimationImage.setImageDrawable(numbersBackAnimationDrawable[0]);
                numbersBackAnimationDrawable[0].start();
                generateNewNumber();
            } else {
                // A correct intermediate digit turns orange and the index moves on;
                // generateNewNumber resets the colour for the next puzzle.
                numberText[actualNumber].setTextColor(ContextCompat.getColor(this, R.color.orange));
                numberText[actualNumber].startAnimation(Animations.getNumberAnimation());
                actualNumber++;
            }
        } else {
            // Any wrong tap ends the current puzzle, costs one point, plays the failure background
            // and deals new digits.
            updateScore(score - 1);
            numbersBackAnimationDrawable[0].stop();
            numbersBackAnimationDrawable[1].stop();
            numbersBackAnimationImage.setImageDrawable(numbersBackAnimationDrawable[1]);
            numbersBackAnimationDrawable[1].start();
            generateNewNumber();
        }
    }

    /**
     * Sets up the whole round before the visible countdown: state 2, keypad order for the level,
     * first puzzle, score 0 and a 60 shown on the timer. The countdown layout stays hidden until
     * startGame fades it in, and the level buttons are disabled so a second tap cannot restart the
     * sequence.
     */
    private void startCountDown(){
        gameState = 2;
        updateKeyboard(currLevel.isShuffledKeyboard());
        generateNewNumber();
        updateScore(0);
        updateCountdownTime(60);
        countdownLayout.setVisibility(View.INVISIBLE);
        startCountdownText.startAnimation(Animations.getStartCountdownAnimation(200, startCountdownAnimationListener));
        setLevelButtonEnabled(false);

        levelButtonsLayout.startAnimation(Animations.getStartCountdownTransition(levelsBottomImage.getHeight(), 300, 0));
    }

    /**
     * Entered only from the start countdown; state 3 makes back presses leave the round.
     */
    private void startGame(){
        gameState = 3;
        levelsLayout.setVisibility(View.GONE);
        countdownLayout.startAnimation(Animations.getCountdownInAnimation(countdownLayout));

        // Cancelling any earlier timer keeps two timers from both updating the display and both
        // firing onFinish.
        if(countDownTimer != null)
            countDownTimer.cancel();

        // Ticks every 100 ms over Const.ROUND_DURATION; onFinish is the only path to the result
        // dialog.
        countDownTimer = new CountDownTimer(Const.ROUND_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so the display reaches 0 only at the end: 59001 ms
                // gives (59001 + 999) / 1000 = 60, and 58999 ms gives 59.
                int seconds = (int) ((millisUntilFinished + 999) / 1000);
                updateCountdownTime(seconds);
            }

            @Override
            public void onFinish() {
                // The games-played count is increased before showDialogLayout, because the
                // achievement update inside it reads that count.
                Prefs.addGamesPlayed(MainActivity.this);
                if(score == 0) unlockUnderdog();
                showDialogLayout(R.id.result_layout);
                updateCountdownTime(0);
            }
        }.start();
    }

    /**
     * Splits seconds into minutes and two second digits. Example: 75 gives 75 / 60 = 1, 75 % 60 /
     * 10 = 1 and 75 % 10 = 5, shown as 1, 1, 5.
     */
    private void updateCountdownTime(int time){
        if(countdownTime != time){
            countdownTime = time;
            countdownText[0].setText(String.valueOf(time/60));
            countdownText[2].setText(String.valueOf(time%60/10));
            countdownText[3].setText(String.valueOf(time%10));
        }
    }

    /**
     * Arrays.asList returns a fixed-size list backed by an array; Collections.shuffle only swaps
     * elements, so it works on it. Without shuffling, the buttons read 1 to 9 in order.
     */
    private void updateKeyboard(boolean doShuffle){
        List<Integer> numberList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9);
        if(doShuffle)
            Collections.shuffle(numberList);
        for(int i = 0; i < keyboardButton.length; i++)
            keyboardButton[i].setText(String.valueOf(numberList.get(i)));
    }

    /**
     * Returns nine distinct digits, never starting with 0; add must be from 1 to 10 or the remove
     * call is out of range.
     */
    private Integer[] getRandomNumber(int add){
        List<Integer> lNumbers = new ArrayList<>();
        for(int i = 0; i < 10; i++)
            lNumbers.add(i);
        // With an int argument this removes by index, and each index here equals its value, so the
        // digit 10 - add is dropped. That digit's answer would be (10 - add + add) % 10 = 0, which
        // the keypad (1 to 9) cannot enter; e.g. add 3 drops 7.
        lNumbers.remove(10 - add);
        // Reshuffles until the first digit is not 0, so the four-digit number never shows a
        // leading zero.
        while (lNumbers.get(0) == 0)
            Collections.shuffle(lNumbers);
        return lNumbers.toArray(new Integer[0]);
    }

    private void generateNewNumber(){
        actualNumber = 0;
        // The adding number is set before getRandomNumber runs, because that call excludes the
        // digit whose answer would be 0 for this exact value.
        updateAddingNumber(currLevel.getNumber());

        Integer[] numbers = getRandomNumber(addingNumber);
        // Only the first four of the nine returned digits are used, so the shown digits are all
        // different.
        for(int i = 0; i < numberText.length; i++){
            numberText[i].setText(String.valueOf(numbers[i]));
            numberText[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
    }

    /**
     * The field and the label change together, so the result dialog and leaderboard submission
     * read the same value the player saw.
     */
    private void updateScore(int value){
        score = value;
        scoreText.setText(String.valueOf(value));
    }

    private void updateAddingNumber(int value){
        addingNumber = value;
        // Formatted with the default locale, so the digit may use the device's local numerals.
        addingNumberText.setText(String.format(Locale.getDefault(), "%d", value));
    }

    private void setLevelButtonEnabled(boolean isEnabled){
        for(Button button : levelButton)
            button.setEnabled(isEnabled);
    }

    /**
     * Only runs from the main menu. Setting -1 right away blocks repeated taps while the two menu
     * animations play, and level selection (state 1) begins when the slide-down ends.
     */
    public void onStartClick(View view){
        if(gameState != 0) return;
        gameState = -1;
        // Moves the menu buttons down by their own height over 250 ms; fill-after keeps them there
        // until the layout is hidden.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(250);
        animation.setFillAfter(true);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(150);
        fadeOutAnimation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.setVisibility(View.GONE);
                gameState = 1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // The level buttons start animating in once the play area has faded, 150 ms in, which is
        // before the menu buttons finish sliding.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                levelButtonsLayout.startAnimation(Animations.getLevelButtonsInAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        menuPlayLayout.startAnimation(fadeOutAnimation);
        menuButtonsLayout.startAnimation(animation);
    }

    /**
     * Restores the play area of the main menu and sets gameState to 0, so onStartClick works
     * again.
     */
    public void onLevelButtonsOutEnd(){
        menuPlayLayout.startAnimation(Animations.getLevelButtonsInAnimation());
        gameState = 0;
    }

    /**
     * Checks ownership first, then whether billing has finished initializing; purchase is only
     * attempted when both allow it.
     */
    public void onRemoveAdsClick(View view){
        if (mRemovedAds) {
            alert("Ads already removed!");
        } else if (isBillingEnabled){
            billingProcessor.purchase(this, SKU_REMOVE_ADS);
        } else {
            alert("Sorry, purchase is not currently available. Please try again later.");
        }
    }

    /**
     * Opens the same two-page hint dialog as a first launch, in state 6; when dismissed with the
     * main menu still visible, the state returns to 0.
     */
    public void onSoundClick(View view){
        gameState = 6;
        showDialogLayout(R.id.hint_layout);
    }

    public void onStoreClick(View view){
        showDialogLayout(R.id.store_layout);
    }

    /**
     * Signed in: the leaderboards open at once. Otherwise, the interactive sign-in runs with a
     * request code that reopens them on success.
     */
    public void onLeaderBoardClick(View view){
        if (isSignedIn()) {
            onShowLeaderBoardsRequested();
        } else
            startSignInIntent(RC_SIGN_IN_LEADER_BOARD);
    }

    public void onAchievementsClick(View view){
        if (isSignedIn()) {
            onShowAchievementsRequested();
        } else
            startSignInIntent(RC_SIGN_IN_ACHIEVEMENTS);
    }

    public void onRateClick(View view){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL)));
    }

    /**
     * Hides all three dialog bodies first, so only the requested one is shown inside the shared
     * dialog frame, which then animates in.
     */
    private void showDialogLayout(int layoutId){
        storeLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        switch (layoutId){
            case R.id.store_layout:
                storeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.result_layout:
                // Each level gets its own label and leaderboard; this score is sent before the
                // local save, whatever the save returns.
                switch (currLevel){
                    case EASY:
                        resultLevelText.setText(getString(R.string.result_level_easy));
                        updateLeaderBoard(score, R.string.leader_board_easy);
                        break;
                    case MEDIUM:
                        resultLevelText.setText(getString(R.string.result_level_medium));
                        updateLeaderBoard(score, R.string.leader_board_medium);
                        break;
                    case HARD:
                        resultLevelText.setText(getString(R.string.result_level_hard));
                        updateLeaderBoard(score, R.string.leader_board_hard);
                        break;
                    case INSANE:
                        resultLevelText.setText(getString(R.string.result_level_insane));
                        updateLeaderBoard(score, R.string.leader_board_insane);
                        break;
                }

                // The value Prefs returns picks the title, rank icon and cup: 0 gives the medal,
                // and 1, 2 and 3 give first, second and third place. Any other value leaves the
                // images from the previous result.
                switch (Prefs.saveCurrentScore(this, score, currLevel)){
                    case 0:
                        resultText.setText(getString(R.string.result_nice));
                        resultCurrentScoreIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_icon_uncharted));
                        resultCupImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_medal));
                        break;
                    case 1:
                        resultText.setText(getString(R.string.result_excellent));
                        resultCurrentScoreIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_icon_uncharted));
                        resultCupImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_cup_first));
                        break;
                    case 2:
                        resultText.setText(getString(R.string.result_bravo));
                        resultCurrentScoreIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_icon_second));
                        resultCupImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_cup_second));
                        break;
                    case 3:
                        resultText.setText(getString(R.string.result_great));
                        resultCurrentScoreIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_icon_third));
                        resultCupImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.result_cup_third));
                        break;
                }

                resultCurrentScoreText.setText(String.valueOf(score));
                // Read after saveCurrentScore has run, so the best score shown reflects this
                // round's save.
                resultTopScoreText.setText(String.valueOf(Prefs.getTopScore(this, currLevel)));

                resultLayout.setVisibility(View.VISIBLE);
                resultCupImage.startAnimation(Animations.getResultCupAnimation());

                // After a round, the top score of any level whose submission has not been
                // confirmed is sent again, and achievements are recomputed from the stored scores.
                updateLeaderBoards();
                updateAchievements();
                break;
            case R.id.hint_layout:
                // Each opening restarts at page 1, so a dialog closed on page 2 never reopens
                // mid-sequence.
                setHintLayoutPage(1);
                hintLayout.setVisibility(View.VISIBLE);
                break;
        }
        dialogLayout.setVisibility(View.VISIBLE);
        dialogContentLayout.startAnimation(Animations.getShowResultDialogAnimation());
    }

    /**
     * Page 1 shows the first example and animates the numbers and texts at staggered delays. Page
     * 2 swaps in the second example and keeps the button disabled for 3000 ms so the animation can
     * play before it is dismissed.
     */
    private void setHintLayoutPage(int page){
        switch (page){
            case 1:
                hintNextButton.setText(R.string.hint_next);
                hintAddingNumberImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_adding_number_1));
                hintNumber[0].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_left_1));
                hintNumber[1].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_middle_1));
                hintNumber[2].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_right_1));
                
                hintNumber[0].startAnimation(Animations.getShowHintNumberAnimation(1300));
                hintNumber[1].startAnimation(Animations.getShowHintNumberAnimation(2500));
                hintNumber[2].startAnimation(Animations.getShowHintNumberAnimation(3700));
                
                hintText[0].startAnimation(Animations.getShowHintNumberAnimation(100));
                hintText[1].startAnimation(Animations.getShowHintNumberAnimation(200));
                hintText[2].startAnimation(Animations.getShowHintNumberAnimation(300));
                break;
            case 2:
                hintNextButton.setText(R.string.dismiss_hint);
                hintNextButton.setEnabled(false);
                hintNumber[0].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_left_3));
                hintNumber[1].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_middle_3));
                hintNumber[2].setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.hint_number_right_3));
                hintAddingNumberImage.startAnimation(Animations.getHintAddingNumberAnimation(hintAddingNumberImage, AppCompatResources.getDrawable(this, R.drawable.hint_adding_number_3)));
                hintNumber[0].startAnimation(Animations.getShowHintNumberAnimation(2700));
                hintNumber[1].startAnimation(Animations.getShowHintNumberAnimation(3800));
                hintNumber[2].startAnimation(Animations.getShowHintNumberAnimation(4900));
                new Handler().postDelayed(() -> hintNextButton.setEnabled(true), 3000);
                break;
        }
    }

    /**
     * A visible dialog is handled first, by state; with no dialog, the back key steps from round
     * to levels, from levels to menu, or from menu to exit.
     */
    @Override
    public void onBackPressed() {
        if(dialogLayout.getVisibility() == View.VISIBLE){
            // The result dialog opens while the state is still 3, so the first back press there
            // goes to the ad step, which sets state 5 and presses back again when it finishes.
            if(gameState == 3) {
                showInterstitialAd();
                return;
            }

            // The first back press in a hint moves it to page 2 (state 7) rather than closing it.
            if(gameState == 6){
                setHintLayoutPage(2);
                gameState = 7;
                return;
            }
            // This path closes the store, a result in state 5, or a hint in state 7, and hides the
            // frame once its exit animation ends.
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogLayout.setVisibility(View.GONE);
                    // After a result, state 3 is restored and back is pressed again with the
                    // dialog gone, so the switch below returns to level selection. Trace: back,
                    // ad, back, dialog hides, back, levels.
                    if (gameState == 5) {
                        gameState = 3;
                        onBackPressed();
                    }
                    // With the menu hidden, the hint came from level selection, so state 1 is
                    // restored and onLevelClick(null) starts the level already chosen; otherwise
                    // the app returns to the main menu.
                    if (gameState == 7){
                        if(menuLayout.getVisibility() == View.GONE) {
                            gameState = 1;
                            onLevelClick(null);
                        } else {
                            gameState = 0;
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            };
            dialogContentLayout.startAnimation(Animations.getHideResultDialogAnimation(animationListener));
            return;
        }

        // States -1, 2, 5, 6 and 7 match no case, so back is ignored during transitions and the
        // start countdown.
        switch (gameState){
            case 1:
                gameState = -1;
                // State -1 blocks input while the buttons leave; 50 ms later the menu is made
                // visible and its buttons slide up from one height below.
                levelButtonsLayout.startAnimation(Animations.getLevelButtonsOutAnimation(this));
                new Handler().postDelayed(() -> {
                    menuLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                            Animation.RELATIVE_TO_SELF,  1.0f, Animation.RELATIVE_TO_SELF,  0.0f);
                    animation.setDuration(250);
                    animation.setFillAfter(true);
                    menuButtonsLayout.startAnimation(animation);
                }, 50);
                break;
            // Leaving a running round cancels the timer without calling onFinish, so nothing is
            // saved and no result is shown.
            case 3:
                gameState = -1;
                if(countDownTimer != null)
                    countDownTimer.cancel();
                levelsLayout.setVisibility(View.VISIBLE);
                levelsTopLayout.startAnimation(Animations.getBackToLevelsTransition(-levelsTopLayout.getHeight()*4/10, 300));
                levelsBottomImage.startAnimation(Animations.getBackToLevelsTransition(levelsBottomImage.getHeight(), 300));
                levelButtonsLayout.startAnimation(Animations.getBackToLevelsTransition(levelsBottomImage.getHeight(), 300));
                // Level selection accepts taps again only after the 300 ms transitions finish.
                new Handler().postDelayed(() -> {
                    gameState = 1;
                    setLevelButtonEnabled(true);
                }, 300);
                break;
            case 0:
                finish();
                break;
        }
    }

    /**
     * Sign-in results from any of the three codes go through the same path; other codes, including
     * the Play Games screens, go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case RC_SIGN_IN:
            case RC_SIGN_IN_LEADER_BOARD:
            case RC_SIGN_IN_ACHIEVEMENTS:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

                try {
                    // getResult throws ApiException when sign-in failed or was cancelled, which
                    // leads to the catch and its alert.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);
                    if (requestCode == RC_SIGN_IN_ACHIEVEMENTS) {
                        onShowAchievementsRequested();
                    }
                    if (requestCode == RC_SIGN_IN_LEADER_BOARD) {
                        onShowLeaderBoardsRequested();
                    }
                } catch (ApiException apiException) {
                    onDisconnected();

                    String message = getString(R.string.sign_in_other_error);

                    // The generic sign-in error is replaced when no network is available, so the
                    // user sees the likelier cause.
                    if (!PhoneState.isNetworkAvailable(this))
                        message = "No internet connection.";

                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A silent sign-in on each resume restores the games clients without prompting; failure
        // only logs.
        signInSilently(false, false);
    }

    @Override
    public void onDestroy() {
        // The billing processor exists only when the billing service was available in
        // initInAppPurchases, hence the null check.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    /**
     * On Games Services
     */
    private void initGameServices(){
        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    /**
     * Any account cached by Google Sign-In counts as signed in; this does not check that the games
     * clients were created.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * The two flags let a screen request finish after the sign-in completes; both are false when
     * called from onResume.
     */
    private void signInSilently(boolean openLeaderBoards, boolean openAchievements) {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInSilently(): success");
                        onConnected(task.getResult());
                        if (openLeaderBoards)
                            onShowLeaderBoardsRequested();
                        if (openAchievements)
                            onShowAchievementsRequested();
                    } else {
                        Log.d(TAG, "signInSilently(): failure", task.getException());
                        onDisconnected();
                    }
        });
    }

    private void startSignInIntent(int requestCode) {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), requestCode);
    }

    /**
     * Makes the games clients for this account; popups such as achievement banners attach to the
     * activity's root content view.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        mLeaderBoardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);

        GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
        gamesClient.setViewForPopups(findViewById(android.R.id.content));

        // Sending pending top scores here means a score saved while signed out is submitted at the
        // next successful connection.
        updateLeaderBoards();
    }

    /**
     * Only logs; the existing clients are kept.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
    }

    /**
     * On Leader Boards
     */
    public void onShowLeaderBoardsRequested() {
        // With no client, a missing network shows an alert; otherwise a silent sign-in runs and
        // opens the leaderboards itself if it succeeds.
        if(mLeaderBoardsClient != null){
            mLeaderBoardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, RC_UNUSED))
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                        String message = getString(R.string.leader_boards_exception);
                        handleException(e, message);
                    });
        } else if (!PhoneState.isNetworkAvailable(this)) {
            String message = "No internet connection.";
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        } else {
            signInSilently(true, false);
        }
    }

    /**
     * Builds the error text from the resource format with the context, status code and exception;
     * a status of 4 starts the interactive sign-in instead of showing the alert.
     */
    private void handleException(Exception e, String details) {
        // Non-API exceptions carry no status code, so they keep 0 and always get the alert.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String error = getString(R.string.status_exception_error, details, status, e);

        if(status == 4)
            startSignInIntent(RC_SIGN_IN);
         else
            new AlertDialog.Builder(this)
                    .setMessage(error)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
    }

    /**
     * Submits only when signed in and the client exists, with no success flag.
     */
    private void updateLeaderBoard(int score, int boardId){
        if (!isSignedIn()) {
            return;
        }

        if(mLeaderBoardsClient != null)
            mLeaderBoardsClient.submitScoreImmediate(getString(boardId), score);
    }

    /**
     * Resends each level's stored top score until its completion callback marks it as accepted. A
     * failed submission leaves the flag false, so it is retried at the next connection or result.
     */
    private void updateLeaderBoards() {
        if (!isSignedIn()) {
            return;
        }

        // The two arrays are parallel: index i pairs a leaderboard id with its level.
        int boardId[] = {
                R.string.leader_board_easy,
                R.string.leader_board_medium,
                R.string.leader_board_hard,
                R.string.leader_board_insane
        };

        Level levels[] = {
                Level.EASY,
                Level.MEDIUM,
                Level.HARD,
                Level.INSANE
        };

        if(mLeaderBoardsClient != null) {
            for (int i = 0; i < 4; i++) {
                if(!Prefs.getScoreUpdated(this, levels[i])){
                    //Submit score
                    int score = Prefs.getTopScore(this, levels[i]);
                    // The loop index cannot be captured by the lambda because it is not
                    // effectively final, so the callback identifies the level by matching the
                    // returned leaderboard id instead. The local score shadows the field.
                    mLeaderBoardsClient.submitScoreImmediate(getString(boardId[i]), score)
                            .addOnCompleteListener(task -> {
                                try {
                                    final ScoreSubmissionData result = task.getResult(ApiException.class);

                                    // Only a non-null result sets a flag; a thrown ApiException is
                                    // ignored, and the log line runs in either case.
                                    if (result != null) {
                                        if(getString(R.string.leader_board_easy).equals(result.getLeaderboardId()))
                                            Prefs.setScoreUpdated(this, true, Level.EASY);
                                        else if(getString(R.string.leader_board_medium).equals(result.getLeaderboardId()))
                                            Prefs.setScoreUpdated(this, true, Level.MEDIUM);
                                        else if(getString(R.string.leader_board_hard).equals(result.getLeaderboardId()))
                                            Prefs.setScoreUpdated(this, true, Level.HARD);
                                        else if(getString(R.string.leader_board_insane).equals(result.getLeaderboardId()))
                                            Prefs.setScoreUpdated(this, true, Level.INSANE);
                                    }
                                } catch (ApiException e) {}
                                Log.i(TAG, "onComplete: score updated " + score);
                            });
                }
            }
        }
    }

    /**
     * On Achievements
     */
    private void onShowAchievementsRequested() {
        // Mirrors onShowLeaderBoardsRequested: open the screen with a client, alert when offline,
        // otherwise sign in silently and open achievements on success.
        if(mAchievementsClient != null){
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, RC_UNUSED))
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                        String message = getString(R.string.achievements_exception);
                        handleException(e, message);
                    });
        } else if (!PhoneState.isNetworkAvailable(this)) {
            String message = "No internet connection.";
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        } else {
            signInSilently(false, true);
        }
    }

    /**
     * Recomputed from stored top scores on every result, so repeated unlock and reveal calls are
     * expected. Example: insane top 15 reveals psycho and unlocks gifted; 20 or more also unlocks
     * psycho.
     */
    private void updateAchievements(){
        if(mAchievementsClient != null){
            int easy = Prefs.getTopScore(this, Level.EASY);
            int medium = Prefs.getTopScore(this, Level.MEDIUM);
            int hard = Prefs.getTopScore(this, Level.HARD);
            int insane = Prefs.getTopScore(this, Level.INSANE);
            if(insane >= 10){
                if(insane >= 20)
                    mAchievementsClient.unlockImmediate(getString(R.string.achievement_psycho));
                mAchievementsClient.revealImmediate(getString(R.string.achievement_psycho));
                mAchievementsClient.unlockImmediate(getString(R.string.achievement_gifted));
            }
            if(hard >= 10){
                if(hard >= 20)
                    mAchievementsClient.unlockImmediate(getString(R.string.achievement_genius));
                mAchievementsClient.revealImmediate(getString(R.string.achievement_genius));
                mAchievementsClient.unlockImmediate(getString(R.string.achievement_smarty));
            }
            if(medium >= 10){
                if(medium >= 20)
                    mAchievementsClient.unlockImmediate(getString(R.string.achievement_overachiever));
                mAchievementsClient.revealImmediate(getString(R.string.achievement_overachiever));
                mAchievementsClient.unlockImmediate(getString(R.string.achievement_thinker));
            }
            if(easy >= 10){
                if(easy >= 20)
                    mAchievementsClient.unlockImmediate(getString(R.string.achievement_ace_club));
                mAchievementsClient.revealImmediate(getString(R.string.achievement_ace_club));
                mAchievementsClient.unlockImmediate(getString(R.string.achievement_brainy));
            }
            
            // The legend achievement is revealed only at 100 games; the same total is set as steps
            // on all four incremental achievements, and setSteps takes an absolute count rather
            // than an increment.
            int gamesPlayed = Prefs.getGamesPlayed(this);
            if(gamesPlayed >= 100) mAchievementsClient.revealImmediate(getString(R.string.achievement_legend));
            mAchievementsClient.setStepsImmediate(getString(R.string.achievement_legend), gamesPlayed);
            mAchievementsClient.setStepsImmediate(getString(R.string.achievement_expert), gamesPlayed);
            mAchievementsClient.setStepsImmediate(getString(R.string.achievement_skillful), gamesPlayed);
            mAchievementsClient.setStepsImmediate(getString(R.string.achievement_rookie), gamesPlayed);
        }
    }

    /**
     * Called from onFinish when a round ends at exactly 0; it is skipped if the client is still
     * null.
     */
    private void unlockUnderdog(){
        if(mAchievementsClient != null)
            mAchievementsClient.unlockImmediate(getString(R.string.achievement_underdog));
    }

    /**
     * On InAppPurchases
     */
    private void initInAppPurchases(){
        // Make sure we can use in app billing
        if(BillingProcessor.isIabServiceAvailable(this)){
            // Purchase and query handler
            BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
                // Both a new purchase and a restored history re-read ownership, so mRemovedAds
                // follows whatever the billing processor reports.
                @Override
                public void onProductPurchased(String productId, PurchaseInfo details) {
                    updatePurchases();
                }

                @Override
                public void onBillingError(int errorCode, Throwable error) {}

                @Override
                public void onBillingInitialized() {
                    BillingProcessor.isIabServiceAvailable(MainActivity.this);
                    // Billing counts as enabled only once the processor exists and is initialized;
                    // ownership is then checked right away.
                    if(billingProcessor != null && billingProcessor.isInitialized()) {
                        isBillingEnabled = true;
                        updatePurchases();
                    }
                }

                @Override
                public void onPurchaseHistoryRestored() {
                    updatePurchases();
                }
            };
            // Create the billing manager
            String googleKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
            // The processor is built and initialized here; the handler callbacks above then drive
            // isBillingEnabled and mRemovedAds.
            billingProcessor = new BillingProcessor(this, googleKey, billingHandler);
            billingProcessor.initialize();
        }
    }

    /**
     * Requires an initialized billingProcessor; it is reached only from its own handler callbacks.
     */
    private void updatePurchases(){
        if(billingProcessor.isPurchased(SKU_REMOVE_ADS)){
            mRemovedAds = true;
        }
    }

    /**
     * A single-button message dialog that is also written to the debug log.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void initAds() {
        // Loading waits for MobileAds initialization, so the first interstitial request is made
        // after the SDK is ready.
        MobileAds.initialize(this, initializationStatus -> loadInterstitialAd());
    }

    /**
     * Skipped once the remove-ads purchase is known, so no further ads are requested.
     */
    private void loadInterstitialAd(){
        if(!mRemovedAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id_rado), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            // Immersive mode keeps the system bars hidden while the ad covers the
                            // full-screen game.
                            mInterstitialAd.setImmersiveMode(true);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // After dismissal, the next ad is requested and the result
                                    // flow continues with a back press 300 ms later, which hides
                                    // the dialog because the state is now 5.
                                    mInterstitialAd = null;
                                    loadInterstitialAd();
                                    new Handler().postDelayed(MainActivity.this::onBackPressed, 300);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // If the ad cannot show, back is pressed immediately so the
                                    // result dialog still closes.
                                    mInterstitialAd = null;
                                    loadInterstitialAd();
                                    onBackPressed();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A load failure leaves no ad, and showInterstitialAd then skips
                            // straight to the back press.
                            Log.d(TAG, loadAdError.toString());
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    private void showInterstitialAd() {
        // State 5 is set before either branch, so the next back press, from the ad callback or
        // directly below, hides the dialog.
        gameState = 5;
        if (!mRemovedAds && mInterstitialAd != null) {
            mInterstitialAd.show(this);
            // The reference is cleared as soon as the ad is shown so it cannot be shown twice, and
            // a replacement load starts right away.
            mInterstitialAd = null;
            loadInterstitialAd();
        } else {
            // With no ad ready or ads removed, the flow moves on at once; loadInterstitialAd
            // itself does nothing after removal.
            loadInterstitialAd();
            onBackPressed();
        }
    }
}
