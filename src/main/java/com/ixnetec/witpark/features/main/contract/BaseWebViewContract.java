package com.ixnetec.witpark.features.main.contract;

import android.content.Intent;

import com.cydavio.library.mvp.BaseMvpView;

/**
 * Shared contract for the web view screens. Both WebViewContract.View and NextWVContract.View
 * extend this View, so any method added here must be implemented by both screens.
 */
public interface BaseWebViewContract {

    interface View extends BaseMvpView {


        /**
         * 打开分享页面
         */
        void openShare();

        /**
         * 前往下一个页面
         * @param intent
         */
        void goToNextActivity(Intent intent);

        /**
         * 进行面部认证
         * @param data
         */
        void goToFaceAuthView(String data);

        /**
         * 设置临时图片
         * @param url
         */
        void setIvTemp(String url);


        /**
         * 服务号切换
         */
        void showActionSheet();

        /**
         * 设置用于页面展示的图片
         * {@param path}
         */
        void setIvImg(String path);

        /**
         * 跳转页面
         * @param data
         */
        void callWebViewSkip(String data);

        /**
         * 根据函数来跳转不同的app页面
         * @param data
         */
        void callAppSkipPage(String data);

    }

    /**
     * Empty marker. The concrete contracts declare their own Presenter and Model types.
     */
    interface Presenter {

    }

    interface Model {

    }
}
