/*
 * Pairs the registration entry screen with a presenter that checks a mobile number and, on
 * success, moves the view to phone verification.
 */
package com.velbevio.login.features.register.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface RegisterContract {
    interface Model {

    }

    interface View extends BaseMvpView {
        void goToGetPhoneView();
    }

    ;

    interface Presenter extends MvpPresenter<View> {
        void checkMobile(String mobile, String unionId);
    }

}
