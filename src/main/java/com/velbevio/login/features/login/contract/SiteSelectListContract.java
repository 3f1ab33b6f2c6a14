/*
 * Declares the site selection screen's presenter, which logs in to a chosen site with a username
 * and password; the view and model add no methods.
 */
package com.velbevio.login.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.commonbusiness.common.bean.SiteBean;

/**
 * 站点选择逻辑接口定义
 */
public interface SiteSelectListContract {
    interface Model {
    }

    interface View extends BaseMvpView {
    }

    interface Presenter extends MvpPresenter<View> {
        void doLogin(SiteBean site,String username,String password);
    }
}
