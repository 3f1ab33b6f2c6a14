/*
 * Stand-in for Fotoapparat's SensorSensitivitySelectors functions (see Selector).
 */
package io.fotoapparat.selector;

public final class SensorSensitivitySelectorsKt {

    public static Selector highestSensorSensitivity() {
        return new Selector("highestSensorSensitivity");
    }
}
