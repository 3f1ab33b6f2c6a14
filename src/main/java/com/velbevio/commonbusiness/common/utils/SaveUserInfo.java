/*
 * Declares an empty class with no fields or methods.
 */
package com.velbevio.commonbusiness.common.utils;

public class SaveUserInfo {
}
