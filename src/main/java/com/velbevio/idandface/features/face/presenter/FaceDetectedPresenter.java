/*
 * Face-detection presenter that adds nothing to RxPresenter beyond implementing the contract.
 */
package com.velbevio.idandface.features.face.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.idandface.features.face.contract.FaceDetectedContract;

public class FaceDetectedPresenter extends RxPresenter<FaceDetectedContract.View> implements FaceDetectedContract.Presenter{
}
