/*
 * Logs in to one given site and, when the response carries a token, saves the session to
 * SharedPreferences and moves to the main screen. The single method subscribes to Api.login,
 * drives the view's loading dialog, and hands request failures to HttpUtils.handleError.
 */
package com.velbevio.login.features.login.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.common.utils.ScreenUtils;
import com.velbevio.login.features.login.contract.SiteSelectListContract;

import java.util.List;

public class SiteSelectListPresenter extends RxNullPresenter<SiteSelectListContract.View> implements
        SiteSelectListContract.Presenter {

    @Override
    public void doLogin(final SiteBean site, String username, String password) {
        // The dialog opens on subscribe and is closed on completion or error.
        addDisposable(Api.login(site, username, password, AppUtils.getAppVersionName(), "", site.unionId, "ANDROID",
                ScreenUtils.getScreenWidthAndHeight(ActivityUtils.getTopActivity()))
                .doOnSubscribe(disposable -> {
                    getView().showLoadingDialog();
                })
                .doOnComplete(() -> {
                    getView().dissmissLoadingDialog();
                })
                .subscribe(bean -> {
                    try {
                        if (ObjectUtils.isNotEmpty(bean) && ObjectUtils.isNotEmpty(bean.getInfo())) {
                            // A missing or empty token returns before anything is stored, leaving
                            // the current screen open; the dialog still closes through
                            // doOnComplete.
                            if (!ObjectUtils.isNotEmpty(bean.getInfo().getAppToken()))
                                return;
                            //userInfo存sp，全局使用
                            SPUtils.getInstance().put("sputils:login", GsonUtil.toJson(bean.getInfo()));
                            List<SiteBean> userAllSite = bean.getInfo().getSites();
                            // The token is written before the site data here, and the image URLs
                            // below are written only when non-empty, for the site whose id
                            // matches.
                            SPUtils.getInstance("LOOK").put("appToken", bean.getInfo().getAppToken());
                            SPUtils.getInstance("LOOK").put("userAllSite", GsonUtil.toJson(userAllSite));
                            for (SiteBean siteBean : userAllSite) {
                                if (siteBean.id.equals(site.id)) {
                                    if (ObjectUtils.isNotEmpty(siteBean.loginBgFileUrl))
                                        SPUtils.getInstance("LOOK").put("loginBgFileUrl", siteBean.getLoginBgFileUrl());
                                    if (ObjectUtils.isNotEmpty(siteBean.getLoginLogoFileUrl()))
                                        SPUtils.getInstance("LOOK").put("loginLogoFileUrl", siteBean.getLoginLogoFileUrl());
                                    if (ObjectUtils.isNotEmpty(siteBean.getAppLoginImgUrl()))
                                        SPUtils.getInstance("LOOK").put("appLoginImgUrl", siteBean.getAppLoginImgUrl());
                                    break;
                                }
                            }
                            // The top activity is finished before routing, so it does not stay in
                            // the back stack under the main screen.
                            ActivityUtils.getTopActivity().finish();
                            ARouter.getInstance().build("/app/main").navigation();
                        }
                    } catch (Exception e) {
                        // Any exception inside this handler is caught and printed here, so it
                        // never reaches the error callback below; completion, and with it the
                        // dialog dismissal, still follows.
                        e.printStackTrace();
                    }
                }, e -> {
                    // Only request errors arrive here, since doOnComplete does not run on error;
                    // the dialog is closed by hand before HttpUtils handles the failure.
                    getView().dissmissLoadingDialog();
                    HttpUtils.handleError(e);
                }));
    }
}
