/*
 * Holds a share menu list and share content, plus the fixed platform identifier strings and the
 * order they are listed in.
 */
package com.velbevio.commonbusiness.common.bean;

import java.util.Arrays;
import java.util.List;

public class Share {
    public List<Menus> menus;
    public ShareContent shareContent;

    /**
     * 分享平台
     */
    public interface Platform {
        String QQ = "onMenuShareQQ";
        String QZone = "onMenuShareQZone";
        String Wechat = "onMenuShareAppMessage";
        String WechatMoments = "onMenuShareTimeline";
        String SinaWeibo = "onMenuSharSina";
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws.
     */
    public static final List<String> platformList = Arrays.asList( // 排列顺序
            Platform.QQ, Platform.QZone, Platform.Wechat, Platform.WechatMoments, Platform.SinaWeibo);

    /**
     * Non-static inner class, so creating one needs an enclosing Share instance.
     */
    public class ShareContent {
        public String title;
        public String content;
        public String url;
        public String imgUrl;
        public String success;
        public String error;
    }
}
