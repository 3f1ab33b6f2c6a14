/*
 * Stand-in for Fotoapparat's ResolutionSelectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class ResolutionSelectorsKt {

    public static Selector highestResolution() {
        return new Selector("highestResolution");
    }
}
