/*
 * Defines the MVP contract for the main web page screen, whose view extends the shared web view
 * operations with URL loading, location, city switching, broadcast registration and token
 * callbacks. The presenter is a Mosby presenter bound to this view type. Its methods take requests
 * coming from the page, several with a JsBridge CallBackFunction through which the reply goes
 * back, and they drive the view or return JSON strings. The model interface is empty and only
 * marks the model type.
 */
package com.ixnetec.witpark.features.main.contract;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jph.takephoto.model.TResult;
import com.velbevio.commonbusiness.common.event.SaveImgEven;

public interface WebViewContract {

    interface View extends BaseWebViewContract.View {

        /**
         * 加载网页
         *
         * @param url
         */
        void loadUrl(String url);

        /**
         * 设定位置监听
         *
         * @param location
         */
        void setLocationListener(String location);

        /**
         * 显示跳转不同城市的弹窗
         */
        void showChangeCityDialog(String successCallback, String cityName);

        /**
         * 注册广播
         */
        void registerBroadcast();

        /**
         * 回调token
         *
         * @param token
         */
        void callAppGetTokenJs(String token);

        @Override
        void callAppSkipPage(String data);

        @Override
        void callWebViewSkip(String data);

        @Override
        void goToFaceAuthView(String data);

        @Override
        void goToNextActivity(Intent intent);

        @Override
        void openShare();

        @Override
        void setIvTemp(String url);

        @Override
        void showActionSheet();

    }

    /**
     * Extending Mosby's MvpPresenter gives this presenter attachView and detachView for this View
     * type, which frame the period in which it can drive the view.
     */
    interface Presenter extends MvpPresenter<View> {

        /**
         * 获取服务号并加载网页
         */
        void getSiteThenLoad();

        /**
         * 获取面部识别的url并加载
         */
        void getFaceAuthUrlThenLoad();

        /**
         * 切换cookie并显示
         */
        void setCookieThenShow();

        /**
         * 调用webApp的方法回调token
         */
        void callBackToken();

        /**
         * 处理定位回调
         */
        void handleLocation(String data, CallBackFunction function);

        /**
         * 处理城市码
         * @param cityCode
         * @param function
         */
        void judgeCityCode(String cityCode,CallBackFunction function);

        /**
         * 保存从webApp传向app用于展示的图片
         * @param saveImgEven
         */
        void saveHandleImg(SaveImgEven saveImgEven);

        /**
         * 保存图片至本地相册
         */
        void saveImage();

        /**
         * 处理支付回调
         * @param data
         */
        void handlePayCode(Intent data);

        /**
         * 回调定位信息
         * @param cityCode
         */
        void callBackLocation(String cityCode);

        /**
         * 获取切换城市出错的回调
         * @return
         */
        String getErrorCallback();

        /**
         * 处理拍照成功返回的图片
         * @param tResult
         */
        void handlePictureTakeSuccess(TResult tResult);

        /**
         * 设置新城市的回调
         */
        void setNewCityCode();

        /**
         * 根据链接获取userAgent
         * @param userAgentString
         * @return
         */
        String getUserAgentString(String userAgentString);

    }

    /**
     * Empty marker interface; WebViewModel implements it alongside its BaseWebViewModel parent.
     */
    interface Model {

    }
}
