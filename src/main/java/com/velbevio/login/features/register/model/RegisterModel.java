/*
 * Empty model class implementing the registration contract's model.
 */
package com.velbevio.login.features.register.model;

import com.velbevio.login.features.register.contract.RegisterContract;

public class RegisterModel implements RegisterContract.Model {
}
