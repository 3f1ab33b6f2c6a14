/*
 * Stand-in for Fotoapparat's Selectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class SelectorsKt {

    public static Selector firstAvailable(Selector... selectors) {
        return new Selector("firstAvailable");
    }
}
