/*
 * Handles the final step of password reset and of registration. Each method sends one request
 * through Api, shows the view's loading dialog while it runs, and on a server-reported failure
 * shows the server message as a toast. On success, reset only closes the top activity.
 * Registration also saves the returned site list, token and account values under the "LOOK"
 * preferences, then opens SplashActivity.jumpClazz. setVariable should run before
 * registerUserInfo, because the site id, name, domain and background id that registration saves
 * come from the fields it sets, which start as null.
 */
package com.velbevio.login.features.register.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpView;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.bean.RegisterBean;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.login.features.login.SplashActivity;
import com.velbevio.login.features.register.contract.SetPasswordContract;

import java.util.List;

public class SetPasswordPresenter extends RxPresenter<SetPasswordContract.View> implements SetPasswordContract.Presenter {

    /**
     * Used twice: to pick the matching site out of the registration reply, and as the value saved
     * under "siteID".
     */
    String id;
    private String domainName;
    private String loginBgFileId;
    private String name;

    /**
     * The view gets no result callback here; success shows up only as the top activity closing.
     */
    @Override
    public void resetPassword(String mobile, String unionId, String password) {
        Api.resetPassword(mobile, unionId, password, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(BaseMvpView::showLoadingDialog);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is dismissed before the body is parsed, so it closes whether the
                // server reports success or failure.
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                final BaseBean bean = GsonUtil.parse(response.body(), BaseBean.class);
                if (bean.getSuccess()) {
                    // This closes whichever activity is on top when the reply arrives, which is
                    // not necessarily the view that started the request.
                    ActivityUtils.getTopActivity().finish();
                } else {
                    ToastUtils.showShort(bean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                // Transport and HTTP errors go to HttpUtils instead of the server-message toast
                // used for a parsed failure.
                HttpUtils.handleError(response);
            }
        });
    }

    public void registerUserInfo(String siteId, String account, String appType, String unionId, String password, String platform, String resolution) {
        Api.registerUserInfo(siteId, account, appType, unionId, password, platform, resolution, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(BaseMvpView::showLoadingDialog);
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                final RegisterBean bean = GsonUtil.parse(response.body(), RegisterBean.class);
                if (bean.getSuccess()) {
                    // Any exception in the site block, such as a null info or site list, is only
                    // printed. Registration still saves the fields below and navigates, but the
                    // token or image URLs may be missing.
                    try {
                        final List<SiteBean> sites = bean.getInfo().getSites();
                        //保存所有站点信息到本地
                        SPUtils.getInstance("LOOK").put("userAllSite", GsonUtil.toJson(sites));
                        //保存接口返回的token
                        SPUtils.getInstance("LOOK").put("appToken", bean.getInfo().getAppToken());
                        //保存当前站点的登录图片地址
                        for (int x = 0; x < sites.size(); x++) {
                            SiteBean siteBean = sites.get(x);
                            // For example, with sites whose ids are "3" and "7" and id "7", only
                            // the second site's URLs are saved and the loop stops. If no id
                            // matches, no URL key is written, so any earlier stored values remain.
                            if (siteBean.getId().equals(id)) {
                                final String loginBgUrl = siteBean.getLoginBgFileUrl();
                                // An empty URL is skipped rather than stored, so a value saved by
                                // an earlier login is not overwritten with an empty one.
                                if (ObjectUtils.isNotEmpty(loginBgUrl)) {
                                    SPUtils.getInstance("LOOK").put("loginBgFileUrl", loginBgUrl);
                                }
                                final String loginLogoUrl = siteBean.getLoginLogoFileUrl();
                                if (ObjectUtils.isNotEmpty(loginLogoUrl)) {
                                    SPUtils.getInstance("LOOK").put("loginLogoFileUrl", loginLogoUrl);
                                }
                                final String appLoginImgUrl = siteBean.getAppLoginImgUrl();
                                if (ObjectUtils.isNotEmpty(appLoginImgUrl)) {
                                    SPUtils.getInstance("LOOK").put("appLoginImgUrl", appLoginImgUrl);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These keys are written on every successful registration, whether or not a
                    // site matched.
                    SPUtils.getInstance("LOOK").put("siteID", id);
                    SPUtils.getInstance("LOOK").put("siteName", name);
                    SPUtils.getInstance("LOOK").put("unionId", unionId);
                    SPUtils.getInstance("LOOK").put("domainName", domainName);
                    SPUtils.getInstance("LOOK").put("loginBgFileId", loginBgFileId);
                    SPUtils.getInstance("LOOK").put("appType", appType);
                    SPUtils.getInstance("LOOK").put("account", account);
                    ActivityUtils.getTopActivity().finish();
                    // The target class is read from SplashActivity.jumpClazz when this line runs,
                    // and the intent is built from whatever activity is on top at that moment.
                    ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), SplashActivity.jumpClazz));
                } else {
                    ToastUtils.showShort(bean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                HttpUtils.handleError(response);
            }
        });
    }

    /**
     * Holds the selected site's values until registerUserInfo saves them; it sends no request
     * itself.
     */
    public void setVariable(String id, String domainName, String loginBgFileId, String name) {
        this.id = id;
        this.domainName = domainName;
        this.loginBgFileId = loginBgFileId;
        this.name = name;
    }
}
