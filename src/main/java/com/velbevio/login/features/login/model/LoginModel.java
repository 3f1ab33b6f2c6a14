/*
 * Model for the login contract, with no state and no behaviour.
 */
package com.velbevio.login.features.login.model;

import com.velbevio.login.features.login.contract.LoginContract;

public class LoginModel implements LoginContract.Model {
    public LoginModel() {
    }
}
