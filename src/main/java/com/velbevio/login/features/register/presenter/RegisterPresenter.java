/*
 * Checks a mobile number and unionId with the server before registration continues. A reply with
 * its success flag set moves the view on to phone verification; otherwise the server message is
 * shown as a toast.
 */
package com.velbevio.login.features.register.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.login.features.register.contract.RegisterContract;

public class RegisterPresenter extends RxPresenter<RegisterContract.View> implements RegisterContract.Presenter {

    @Override
    public void checkMobile(String mobile, String unionId) {
        Api.registerCheckMobile(mobile, unionId, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                getView().dissmissLoadingDialog();
                // BaseBean is parsed without a type argument, since only its success flag and
                // message are read.
                BaseBean baseBean = GsonUtil.parse(response.body(), BaseBean.class);
                if (baseBean.getSuccess()) {
                    getView().goToGetPhoneView();
                } else {
                    ToastUtils.showShort(baseBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures go to HttpUtils.handleError first, and then the dialog
                // is dismissed.
                HttpUtils.handleError(response);
                getView().dissmissLoadingDialog();
            }
        });
    }


}
