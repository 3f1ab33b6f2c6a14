/*
 * Plain data holder pairing a share content payload with an extend string.
 */
package com.ixnetec.witpark.features.main.event;

import com.velbevio.commonbusiness.common.bean.Share;

public class AppShare {
    public String extend ;

    public Share.ShareContent share;
}
