/*
 * Empty model class implementing the phone-code contract's model.
 */
package com.velbevio.login.features.register.model;

import com.velbevio.login.features.register.contract.RegisterGetPhoneCodeContract;

public class RegisterGetPhoneCodeModel implements RegisterGetPhoneCodeContract.Model {
}
