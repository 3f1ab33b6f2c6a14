/*
 * Stand-in for Fotoapparat's LensPositionSelectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class LensPositionSelectorsKt {

    public static Selector back() {
        return new Selector("back");
    }

    public static Selector front() {
        return new Selector("front");
    }
}
