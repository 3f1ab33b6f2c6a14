/*
 * Stand-in for Fotoapparat's AspectRatioSelectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class AspectRatioSelectorsKt {

    public static Selector wideRatio(Selector selector) {
        return new Selector("wideRatio");
    }
}
