package com.cydavio.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * View side of the presenters: the loading dialog that they show and dismiss around a request.
 */
public interface BaseMvpView extends MvpView {

    void showLoadingDialog();

    void showLoadingDialog(String message);

    void dissmissLoadingDialog();
}
