/*
 * Groups empty Model, View and Presenter interfaces for IdCard, tying the Presenter to that View
 * type.
 */
package com.velbevio.idandface.features.face.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface IdCardContract {

    interface Model {

    }

    interface View extends BaseMvpView {

    }

    interface Presenter extends MvpPresenter<View> {
       
    }
}
