/*
 * Stand-in for Fotoapparat's FocusModeSelectors functions (see Selector).
 */
package io.fotoapparat.selector;

/**
 * Selectors here only name their focus mode; Fotoapparat's choose among the camera's supported
 * modes.
 */
public final class FocusModeSelectorsKt {

    public static Selector continuousFocusPicture() {
        return new Selector("continuousFocusPicture");
    }

    public static Selector autoFocus() {
        return new Selector("autoFocus");
    }

    public static Selector fixed() {
        return new Selector("fixed");
    }
}
