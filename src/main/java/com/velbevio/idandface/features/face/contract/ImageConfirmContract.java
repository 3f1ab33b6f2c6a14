/*
 * Defines the image-confirm MVP roles; the only member any of them adds is setVariable, through
 * which the View hands the image path to the Presenter.
 */
package com.velbevio.idandface.features.face.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public interface ImageConfirmContract {

    interface Model {
        
    }

    interface View extends BaseMvpView {
        
    }

    interface Presenter extends MvpPresenter<View> {
        void setVariable(String idImagePathName);
    }
}
