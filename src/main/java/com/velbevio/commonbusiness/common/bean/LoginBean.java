package com.velbevio.commonbusiness.common.bean;

import java.util.ArrayList;

/**
 * Login answer: the user's sites and the token for the next start.
 */
public class LoginBean extends BaseBean<LoginBean.UserInfo> {

    public static class UserInfo {
        private ArrayList<SiteBean> sites;
        private String appToken;

        public ArrayList<SiteBean> getSites() {
            return sites;
        }

        public String getAppToken() {
            return appToken;
        }
    }
}
