package com.velbevio.commonbusiness.common.bean;

/**
 * Register answer: the new user's sites and token.
 */
public class RegisterBean extends BaseBean<LoginBean.UserInfo> {
}
