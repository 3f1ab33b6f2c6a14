/*
 * Contract for the secondary web page: its view reuses every base web view call, and its presenter
 * adds gallery saving.
 */
package com.ixnetec.witpark.features.main.contract;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface NextWVContract {

    interface View extends BaseWebViewContract.View {

    }

    interface Presenter extends MvpPresenter<View> {

        /**
         * 保存图片至相册
         * @param data
         */
        void saveImgToGallery(String data);

    }

    interface Model {

    }
}
