/*
 * Declares the login screen's presenter, which checks a username and password; the view and model
 * add nothing beyond their bases.
 */
package com.velbevio.login.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

/**
 * 登陆逻辑接口定义
 */
public interface LoginContract {
    interface Model {
    }

    interface View extends BaseMvpView {
    }

    interface Presenter extends MvpPresenter<View> {
        void doCheckUser(String username,String password);
    }
}
