/*
 * Empty model class implementing the password-setting contract's model.
 */
package com.velbevio.login.features.register.model;

import com.velbevio.login.features.register.contract.SetPasswordContract;

public class SetPasswordModel implements SetPasswordContract.Model {
}
