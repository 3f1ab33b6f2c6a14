/*
 * Sets how the phone-code registration screen and its presenter talk: an image code first, then
 * the countdown after an SMS send, then the move to password setting.
 */
package com.velbevio.login.features.register.contract;

import android.graphics.Bitmap;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface RegisterGetPhoneCodeContract {
    interface Model {

    }

    interface View extends BaseMvpView {
        void setImageViewCode(Bitmap bitmap);

        void disableButtonAndCount();

        void gotoSetPasswordActivity();
    }

    ;

    interface Presenter extends MvpPresenter<View> {
        void getImageVcode(String account);
    }

}
