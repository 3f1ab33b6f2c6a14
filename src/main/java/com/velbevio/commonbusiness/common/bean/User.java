package com.velbevio.commonbusiness.common.bean;

/**
 * 用户实体
 */
public class User {
}
