/*
 * Holds shared tuning values as compile-time constants. The int durations that Animations passes
 * to setDuration are milliseconds: 150 for menu fades, 200 for each countdown step and 300 for the
 * result dialog. The floats are small fractions whose scale is set by the code that reads them.
 */
package studio.solrivel.plusone.util;

public class Const {

    public static final int MENU_ANIM_DURATION = 150;
    public static final int START_COUNTDOWN_SPEED = 800;
    public static final float START_COUNTDOWN_TEXT_SIZE = 0.25f;
    public static final float LEVEL_BUTTON_TEXT_SIZE = 0.025f;
    public static final float COUNTDOWN_TEXT_SIZE = 0.045f;
    public static final int START_COUNTDOWN_DURATION = 200;
    public static final int ROUND_DURATION = 60000;
    public static final float KEYBOARD_BUTTON_TEXT_SIZE = 0.04f;
    public static final float HINT_TEXT_SIZE = 0.03f;
    public static final float NUMBER_TEXT_SIZE = 0.059f;
    public static final float ADDING_NUMBER_SIZE = 0.139f;
    public static final int SHOW_DIALOG_ANIMATION_DURATION = 300;
    public static final float RESULT_TEXT_SIZE = 0.053f;
    public static final float RESULT_YOUR_SCORE_TEXT_SIZE = 0.029f;
    public static final float RESULT_LEVEL_TEXT_SIZE = 0.04f;
    public static final float PREMIUM_STORE_TEXT_SIZE = 0.05f;
    public static final float STOP_ADVERTISING_TEXT_SIZE = 0.03f;

}
