/*
 * Image-confirm presenter that keeps the image path the activity hands over through setVariable in
 * a package-private field.
 */
package com.velbevio.idandface.features.face.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.idandface.features.face.contract.ImageConfirmContract;

public class ImageConfirmPresenter extends RxPresenter<ImageConfirmContract.View> implements ImageConfirmContract.Presenter{

    String imgPath;

    @Override
    public void setVariable(String idImagePathName) {
        this.imgPath = idImagePathName;
    }
}
