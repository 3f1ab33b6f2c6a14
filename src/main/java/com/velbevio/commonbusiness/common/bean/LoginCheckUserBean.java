package com.velbevio.commonbusiness.common.bean;

/**
 * Answer to the user check before login: the user's sites.
 */
public class LoginCheckUserBean extends BaseBean<LoginBean.UserInfo> {
}
