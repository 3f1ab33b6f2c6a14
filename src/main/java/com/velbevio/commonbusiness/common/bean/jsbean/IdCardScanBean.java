package com.velbevio.commonbusiness.common.bean.jsbean;

import java.util.HashMap;

/**
 * The ID card data that the page hands over before a scan, kept as the page sent it and handed
 * back to the page for the face check.
 */
public class IdCardScanBean extends HashMap<String, Object> {
}
