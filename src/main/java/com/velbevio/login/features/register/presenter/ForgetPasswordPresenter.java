/*
 * Drives the forgot-password flow over HTTP and turns each server reply into view calls. The
 * account check runs first. When the account has sites, it fetches an image code, switches the
 * view to step two and, for exactly one site, selects that site. Sending the SMS code stores the
 * returned message id. Validating the code later sends that same id and passes it on to the
 * password screen, so a send must succeed before validation. Each request shows the loading dialog
 * on start and dismisses it on success or error.
 */
package com.velbevio.login.features.register.presenter;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.bean.CheckUserBean;
import com.velbevio.commonbusiness.common.bean.NewParkBean;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.login.features.register.contract.ForgetPasswordContract;
import com.velbevio.login.features.register.model.ForgetPasswordModel;

import java.util.ArrayList;

public class ForgetPasswordPresenter extends RxPresenter<ForgetPasswordContract.View> implements ForgetPasswordContract.Presenter {

    private ForgetPasswordModel model = new ForgetPasswordModel();
    /**
     * Set by each successful account check, which may leave it null or empty.
     */
    private ArrayList<SiteBean> sites;
    /**
     * Message id from the last successful SMS send. It is null before any send, and the validation
     * request sends it as it stands.
     */
    private String msgId;
    //通过账户信息获取站点信息
    public void resetPasswordCheckUser(String account) {
        Api.resetPasswordCheckUser(account, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(view -> view.showLoadingDialog());
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(view -> view.dissmissLoadingDialog());
                // When the success flag is set and the site list is not empty, the image code is
                // requested at once for the same account. An empty or missing list only shows a
                // toast, and the layout is not switched.
                CheckUserBean param = GsonUtil.parse(response.body(), CheckUserBean.class);
                if (param.getSuccess()) {
                    CheckUserBean.CheckUserInfo info = param.getInfo();
                    sites = (ArrayList<SiteBean>) info.getSites();
                    if (ObjectUtils.isNotEmpty(sites)) {
                        getImageVcode(account);
                        ifViewAttached(view -> view.changeStepTwoLayout());
                        // With two or more sites, no site is preset here.
                        if (sites.size() == 1) {
                            SiteBean siteBean = sites.get(0);
                            ifViewAttached(view -> view.setSite(siteBean));
                        }
                    } else {
                        ToastUtils.showShort("该账户不存在站点");
                    }
                } else {
                    ToastUtils.showShort(param.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(view -> view.dissmissLoadingDialog());
                HttpUtils.handleError(response);
            }
        });
    }
    //获取验证码
    public void getImageVcode(String account) {

        Api.registerImageCode(account, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(view -> view.showLoadingDialog());
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(view -> view.dissmissLoadingDialog());
                // The info field is a Base64 string that is decoded into the image-code bitmap. A
                // failed flag shows nothing and leaves the current image in place.
                BaseBean<String> param = (BaseBean<String>) GsonUtil.parse(response.body(), new TypeToken<BaseBean<String>>() {}.getType());
                if (param.getSuccess()) {
                    Bitmap bitmap = Base64Util.stringToBitmap(param.getInfo());
                    ifViewAttached(view -> view.setImageViewCode(bitmap));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                HttpUtils.handleError(response);
                ifViewAttached(view -> view.dissmissLoadingDialog());
            }
        });
    }
    //校验用户信息
    public void resetPasswordVaildateUserInfo(String phoneCode,String phone){
        // Sends the stored msgId together with the typed code, the phone and the app type from the
        // common config.
        Api.resetPasswordVaildateRegisterInfo(msgId,phoneCode, phone,YqCommonConfig.getInstance().getAppType(), new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(view -> view.showLoadingDialog());
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(view -> view.dissmissLoadingDialog());
                BaseBean param = GsonUtil.parse(response.body(), BaseBean.class);
                if (param.getSuccess()) {
                    // The same msgId is forwarded to the next screen.
                    ifViewAttached(view -> view.goToSetPasswordActivity(msgId));
                } else {
                    ToastUtils.showShort(param.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(view -> view.dissmissLoadingDialog());
                HttpUtils.handleError(response);
            }
        });
    }
    /**
     * Never returns null: a null or empty list is replaced with a new empty one, while a non-empty
     * list is returned as the same instance held here.
     */
    public ArrayList<SiteBean> getSites() {
        if (ObjectUtils.isEmpty(sites)) {
            sites = new ArrayList<>();
        }
        return sites;
    }

    //发送验证码
    public void resetPasswordSendPhoneCode(String phone, String unionId, String imageCode) {
        // Api takes phone, imageCode and unionId, which is a different order from this method's
        // parameters; keep that order when editing.
        Api.resetPasswordSendPhoneCode(phone, imageCode, unionId, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(view -> view.showLoadingDialog());
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(view -> view.dissmissLoadingDialog());
                NewParkBean param = GsonUtil.parse(response.body(), NewParkBean.class);
                // Only a success flag stores the id and starts the countdown. A failed flag just
                // dismisses the dialog with no message, and msgId keeps its earlier value.
                if (param.getSuccess()) {
                    msgId = param.getInfo();
                    ifViewAttached(view -> view.countDownView());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(view -> view.dissmissLoadingDialog());
                HttpUtils.handleError(response);
            }
        });
    }
}
