package com.cydavio.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpNullObjectBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Mosby's null-object presenter: getView() returns a no-op view when detached, so showLoading and
 * dismissLoading need no attachment check.
 */
public abstract class RxNullPresenter<V extends BaseMvpView> extends MvpNullObjectBasePresenter<V> {
    protected CompositeDisposable compositeDisposable;

    protected final String TAG = getClass().getSimpleName();
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
    protected void unDisposable() {
        if (compositeDisposable != null) {
            // clear() ends the current subscriptions but keeps the composite usable, so a view
            // attached again to this presenter gets the results of later subscriptions.
            compositeDisposable.clear();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        unDisposable();
    }

    protected void dismissLoading() {

        getView().dissmissLoadingDialog();

    }

    protected void showLoading() {

        getView().showLoadingDialog();

    }
}
