/*
 * Declares the splash screen's presenter, which logs in from a stored app token and site id; the
 * view and model add nothing.
 */
package com.velbevio.login.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

/**
 * 闪屏页逻辑接口定义
 */
public interface SplashContract {
    interface Model {
    }

    interface View extends BaseMvpView {
    }

    interface Presenter extends MvpPresenter<View> {

        void appTokeLogin(String appToken, String siteID);
    }
}
