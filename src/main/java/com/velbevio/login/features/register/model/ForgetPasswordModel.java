/*
 * Empty model class implementing the forgot-password contract's model.
 */
package com.velbevio.login.features.register.model;

import com.velbevio.login.features.register.contract.ForgetPasswordContract;

public class ForgetPasswordModel implements ForgetPasswordContract.Model {
}
