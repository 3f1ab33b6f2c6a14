package com.velbevio.commonbusiness.common.bean;

import java.util.List;

/**
 * Answer to the user check before a password reset: the user's sites.
 */
public class CheckUserBean extends BaseBean<CheckUserBean.CheckUserInfo> {

    public static class CheckUserInfo {
        private List<SiteBean> sites;

        public List<SiteBean> getSites() {
            return sites;
        }
    }
}
