package com.velbevio.commonbusiness.common.bean;

import com.velbevio.commonbusiness.common.utils.VelbevioUpdateManager;

/**
 * A version as the page and the preferences hold it.
 */
public class Version extends VelbevioUpdateManager.Version {
}
