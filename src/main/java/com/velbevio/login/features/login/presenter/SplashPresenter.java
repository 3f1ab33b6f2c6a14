/*
 * Passes an app-token login for a site straight to SplashModel, together with the class held in
 * SplashActivity.jumpClazz; the presenter keeps no state beyond that model.
 */
package com.velbevio.login.features.login.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.login.features.login.SplashActivity;
import com.velbevio.login.features.login.contract.SplashContract;
import com.velbevio.login.features.login.model.SplashModel;

public class SplashPresenter extends RxPresenter<SplashContract.View> implements SplashContract.Presenter {

    private SplashModel model = new SplashModel();

    @Override
    public void appTokeLogin(String appToken, String siteID) {
        model.appTokeLogin(appToken, siteID, SplashActivity.jumpClazz);
    }


}
