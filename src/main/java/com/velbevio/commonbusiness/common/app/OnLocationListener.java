package com.velbevio.commonbusiness.common.app;

/**
 * Callback receiving a location as one site string; no format is imposed.
 */
public interface OnLocationListener {
    void onLocation(String site);
}
