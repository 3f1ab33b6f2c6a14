/*
 * Runs the phone verification step of registration: loading an image code, sending an SMS code and
 * validating the code the user typed. sendCode keeps the returned message id in msgId, and
 * validateRegisterInfo sends it back. Validation therefore uses the id from the latest successful
 * send, or null if there has been none. Each request shows the loading dialog on start and hides
 * it when the reply or error arrives.
 */
package com.velbevio.login.features.register.presenter;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpView;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.bean.NewParkBean;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.login.features.register.contract.RegisterGetPhoneCodeContract;

public class RegisterGetPhoneCodePresenter extends RxPresenter<RegisterGetPhoneCodeContract.View> implements RegisterGetPhoneCodeContract.Presenter {

    @Override
    public void getImageVcode(String account) {
        Api.registerImageCode(account, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                // The info field holds a Base64 image that is decoded into the bitmap shown to the
                // user; a false success flag shows nothing.
                BaseBean<String> param = (BaseBean<String>) GsonUtil.parse(response.body(), new TypeToken<BaseBean<String>>() {
                }.getType());
                if (param.getSuccess()) {
                    Bitmap bitmap = Base64Util.stringToBitmap(param.getInfo());
                    ifViewAttached(view -> view.setImageViewCode(bitmap));
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Errors here are shown as the response's own message text instead of being passed
                // to HttpUtils.handleError.
                ToastUtils.showShort(response.message());
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
            }
        });
    }

    /**
     * Set only by a successful sendCode. It is package-private, null until then, and overwritten
     * by each later send.
     */
    String msgId;

    /**
     * On a success flag, the id is kept and the view disables its button and counts down;
     * otherwise the server message is shown as a toast.
     */
    public void sendCode(String phone, String imageCode, String unionId) {
        Api.sendCode(phone, imageCode, unionId, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(BaseMvpView::showLoadingDialog);
            }

            @Override
            public void onSuccess(Response<String> response) {
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                NewParkBean param = GsonUtil.parse(response.body(), NewParkBean.class);
                if (param.getSuccess()) {
                    msgId = param.getInfo();
                    ifViewAttached(view -> view.disableButtonAndCount());
                } else {
                    ToastUtils.showShort(param.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                HttpUtils.handleError(response);
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
            }
        });
    }

    public void validateRegisterInfo(String phoneCode, String phone) {

        // Sends the msgId from the last successful send along with the typed code and phone.
        Api.validateRegisterInfo(msgId, phoneCode, phone, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                ifViewAttached(BaseMvpView::showLoadingDialog);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Parsing and the branch both run inside ifViewAttached, so with no view attached
                // the reply is dropped entirely, error toast included.
                ifViewAttached(view -> {
                    view.dissmissLoadingDialog();
                    BaseBean baseBean = GsonUtil.parse(response.body(), BaseBean.class);
                    if (baseBean.getSuccess()) {
                        view.gotoSetPasswordActivity();
                    } else {
                        ToastUtils.showShort(baseBean.getMessage());
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ifViewAttached(BaseMvpView::dissmissLoadingDialog);
                HttpUtils.handleError(response);
            }
        });
    }
}
