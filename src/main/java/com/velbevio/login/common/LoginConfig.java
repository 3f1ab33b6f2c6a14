/*
 * Holds a single, eagerly created instance carrying the route path of the login screen. Callers
 * can replace it through a setter that returns the instance for chaining.
 */
package com.velbevio.login.common;

public class LoginConfig {
    private static LoginConfig mLoginConfig = new LoginConfig();
    private String loginRouter = "/login/loginActivity";

    private LoginConfig() {
    }

    public static LoginConfig getInstance() {
        return mLoginConfig;
    }

    public String getLoginRouter() {
        return loginRouter;
    }

    public LoginConfig setLoginRouter(String loginRouter) {
        this.loginRouter = loginRouter;
        return this;
    }
}
