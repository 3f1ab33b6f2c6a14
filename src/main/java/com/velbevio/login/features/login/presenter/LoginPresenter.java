/*
 * Checks a user's credentials, stores the returned site list, then either sends the user to site
 * selection or logs straight into the only site. doCheckUser runs the check; when more than one
 * site comes back it opens SiteSelectListActivity with the account, password and sites and
 * disposes its own chain, otherwise doLogin logs into the first site. doLogin saves the login
 * info, the user's sites, the matching site's image URLs and the token in SharedPreferences, and
 * opens the main screen once a token is present.
 */
package com.velbevio.login.features.login.presenter;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.velbevio.commonbusiness.common.bean.LoginBean;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.common.utils.ScreenUtils;
import com.velbevio.login.features.login.SiteSelectListActivity;
import com.velbevio.login.features.login.contract.LoginContract;
import com.velbevio.login.features.login.model.LoginModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {

    LoginModel model = new LoginModel();

    /**
     * Held so the chain can dispose itself from inside doOnNext after jumping to site selection.
     */
    private Disposable checkUserDisposable;

    /**
     * Site list from the last check, passed as a parcelable extra to the selection screen.
     */
    private ArrayList<SiteBean> sites;

    @Override
    public void doCheckUser(final String username, final String password) {
        showLoading();
        // The raw check response is saved as JSON under "allSite" in the "LOOK" store before the
        // sites are read out of it.
        checkUserDisposable = Api.checkUser(username, password, AppUtils.getAppVersionName(), YqCommonConfig.getInstance().getAppType())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .map(bean -> {
                    SPUtils.getInstance("LOOK").put("allSite", GsonUtil.toJson(bean));
                    this.sites = bean.getInfo().getSites();
                    return sites;
                })
                .doOnNext(sites -> {
                    if (ObjectUtils.isNotEmpty(sites)) {
                        if (sites.size() > 1) {
                            //先跳转再取消
                            Intent intent = new Intent(ActivityUtils.getTopActivity(), SiteSelectListActivity.class);
                            intent.putExtra("Type", 1);
                            intent.putExtra("PASSWROD", password);
                            intent.putExtra("ACCOUNT", username);
                            intent.putParcelableArrayListExtra("extra:site_list", this.sites);
                            ActivityUtils.startActivity(intent);
                            // Disposing here stops the chain before get(0) and doLogin, so a user
                            // with several sites does not log in from this chain; doOnDispose then
                            // closes the loading view. With exactly one site this branch is
                            // skipped and that site is used.
                            checkUserDisposable.dispose();
                        }
                    }
                })
                .map(bean -> bean.get(0))
                .flatMap(bean -> doLogin(bean, username, password))
                .doOnComplete(() -> {
                    dismissLoading();
                })
                .doOnTerminate(() -> {
                    dismissLoading();
                })
                .doOnDispose(() -> {
                    dismissLoading();
                })
                .subscribe(bean -> {

                }, e -> {
                    // An empty site list makes get(0) throw, so that case lands here together with
                    // network and login failures.
                    HttpUtils.handleError(e);
                });
    }


    /**
     * Returns a cold Observable: nothing is stored and no navigation happens until a caller
     * subscribes, as doCheckUser does through flatMap.
     */
    public Observable<LoginBean> doLogin(SiteBean site, final String username, final String password) {
        return Api.login(site, username, password, AppUtils.getAppVersionName(), "", site.getUnionId(), "ANDROID",
                ScreenUtils.getScreenWidthAndHeight(ActivityUtils.getTopActivity()))
                .doOnNext(bean -> {
                    //userInfo存sp，全局使用
                    SPUtils.getInstance().put("sputils:login", GsonUtil.toJson(bean.getInfo()));
                    List<SiteBean> userAllSite = bean.getInfo().getSites();
                    SPUtils.getInstance("LOOK").put("userAllSite", GsonUtil.toJson(userAllSite));
                    // Only the entry whose id matches the chosen site is used; each URL is written
                    // only when non-empty, so an empty value keeps whatever was stored before.
                    for (SiteBean siteBean : userAllSite) {
                        if (siteBean.getId().equals(site.id)) {
                            String loginBgFileUrl = siteBean.getLoginBgFileUrl();
                            if (ObjectUtils.isNotEmpty(loginBgFileUrl))
                                SPUtils.getInstance("LOOK").put("loginBgFileUrl", loginBgFileUrl);
                            String loginLogoFileUrl = siteBean.getLoginLogoFileUrl();
                            if (ObjectUtils.isNotEmpty(loginLogoFileUrl))
                                SPUtils.getInstance("LOOK").put("loginLogoFileUrl", loginLogoFileUrl);
                            String appLoginImgUrl = siteBean.getAppLoginImgUrl();
                            if (ObjectUtils.isNotEmpty(appLoginImgUrl))
                                SPUtils.getInstance("LOOK").put("appLoginImgUrl", appLoginImgUrl);
                            break;
                        }
                    }
                    String appToken = bean.getInfo().getAppToken();
                    // Without a token nothing is stored under "appToken" and no navigation
                    // happens, though the login info and sites above are already saved.
                    if (ObjectUtils.isNotEmpty(appToken)) {
                        SPUtils.getInstance("LOOK").put("appToken", appToken);
                        ARouter.getInstance().build("/app/main").withTransition(0, 0).navigation();
                    }

                });
    }

}
