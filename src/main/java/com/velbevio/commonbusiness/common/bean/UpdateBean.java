package com.velbevio.commonbusiness.common.bean;

/**
 * The page's app update call: the new package's address under data.
 */
public class UpdateBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
