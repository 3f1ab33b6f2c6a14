/*
 * Event kinds keyed by fixed codes: 1 to 8, plus -1 for DEFAULT. getCode(int) scans values() in
 * order and returns the match, or DEFAULT when none matches, so it never returns null. For
 * example, 3 gives POST and 9 gives DEFAULT.
 */
package com.velbevio.commonbusiness.common;

public enum EventType {
    LOGIN(1),    //登录
    SHARE(2),   //分享
    POST(3),    //发帖
    NEED_SHARE(4),  //分享朋友圈
    NEED_NEWTAB(5),     //启用新窗口
    NEED_CLOSE(6),      //关闭窗口
    NEED_SERVER_CONTROL(7),     //服务器控制
    LOGIN_SUCCESS(8), //登录成功
    DEFAULT(-1);   //默认

    private int code;

    EventType(int code) {
        this.code = code;
    }

    public static EventType getCode(int otherCode) {
        EventType[] values = EventType.values();
        for (EventType value : values) {
            if (value.getCode() == otherCode) {
                return value;
            }
        }
        return DEFAULT;
    }

    public int getCode() {
        return this.code;
    }
}
