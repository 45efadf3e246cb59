/*
 * Lists the difficulty levels. Each gives an inclusive range for the random numbers it produces
 * and says whether the keyboard is shuffled.
 */
package studio.solrivel.plusone.util;

import java.util.Random;

public enum Level {

    EASY (1, 1, false),
    MEDIUM (2, 5, false),
    HARD (3, 9, false),
    INSANE (1, 9, true);

    private final boolean shuffledKeyboard;
    private final int minNumber;
    private final int maxNumber;

    Level(int minNumber, int maxNumber, boolean shuffledKeyboard) {
        this.shuffledKeyboard = shuffledKeyboard;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
    }

    public boolean isShuffledKeyboard() {
        return shuffledKeyboard;
    }

    /**
     * The range is inclusive at both ends: MEDIUM gives nextInt(4) + 2, so 2 to 5, and EASY always
     * gives 1. A new Random is made on every call.
     */
    public int getNumber() {
        Random r = new Random();
        return r.nextInt((maxNumber - minNumber) + 1) + minNumber;
    }
}
