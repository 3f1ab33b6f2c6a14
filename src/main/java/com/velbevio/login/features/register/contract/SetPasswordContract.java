/*
 * Contract for the password-setting screen; the view adds nothing to the base view, and the
 * presenter resets using mobile, unionId and the new password.
 */
package com.velbevio.login.features.register.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface SetPasswordContract {
    interface Model {

    }

    interface View extends BaseMvpView {

    }

    ;

    interface Presenter extends MvpPresenter<View> {
        void resetPassword(String mobile, String unionId, String password);
    }

}
