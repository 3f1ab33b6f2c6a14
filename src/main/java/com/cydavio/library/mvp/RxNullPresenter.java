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
    protected void addDisposable(Disposable subscription) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscription);
    }
    protected void unDisposable() {
        if (compositeDisposable != null) {
            // A disposed CompositeDisposable disposes anything added later at once. addDisposable
            // keeps this instance, so subscriptions added after detachView end immediately.
            compositeDisposable.dispose();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        unDisposable();
    }

    protected void dismissLoading() {

        ((BaseMvpView) getView()).dissmissLoadingDialog();

    }

    protected void showLoading() {

        ((BaseMvpView) getView()).showLoadingDialog();

    }
}
