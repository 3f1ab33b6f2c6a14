/*
 * Binds the IdCard contract to RxPresenter without adding any members of its own.
 */
package com.velbevio.idandface.features.face.presenter;

import com.cydavio.library.mvp.RxPresenter;
import com.velbevio.idandface.features.face.contract.IdCardContract;

public class IdCardPresenter extends RxPresenter<IdCardContract.View> implements IdCardContract.Presenter{
}
