/*
 * BaseBean specialised with a String type argument; adds no members.
 */
package com.velbevio.commonbusiness.common.bean;

public class NewParkBean extends BaseBean<String> {
}
