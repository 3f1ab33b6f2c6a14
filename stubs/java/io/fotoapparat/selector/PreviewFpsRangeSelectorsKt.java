/*
 * Stand-in for Fotoapparat's PreviewFpsRangeSelectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class PreviewFpsRangeSelectorsKt {

    public static Selector highestFps() {
        return new Selector("highestFps");
    }
}
