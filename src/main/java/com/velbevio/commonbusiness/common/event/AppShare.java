/*
 * Pairs share content with a string that names the way to share it, both public.
 */
package com.velbevio.commonbusiness.common.event;

import com.velbevio.commonbusiness.common.bean.Share;

public class AppShare {


    /**
     * 分享的内容
     */
    public Share.ShareContent share;

    /**
     * 分享方式
     */
    public String extend;


}
