/*
 * Links the forgot-password screen to its presenter through the view calls for step switching, the
 * image code, the SMS countdown and the handoff to password setting.
 */
package com.velbevio.login.features.register.contract;

import android.graphics.Bitmap;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.commonbusiness.common.bean.SiteBean;

public interface ForgetPasswordContract {
    interface Model {

    }

    interface View extends BaseMvpView {
        void changeStepTwoLayout();

        /**
         * Receives the message id returned by the SMS send step.
         */
        void goToSetPasswordActivity(String msgId);

        void setImageViewCode(Bitmap bitmap);

        void countDownView();

        void setSite(SiteBean site);
    }

    ;

    interface Presenter extends MvpPresenter<View> {

    }

}
