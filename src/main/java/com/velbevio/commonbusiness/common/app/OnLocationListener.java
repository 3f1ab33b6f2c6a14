package com.velbevio.commonbusiness.common.app;

/**
 * Callback receiving the located city's code.
 */
public interface OnLocationListener {
    void onLocation(String cityCode);
}
