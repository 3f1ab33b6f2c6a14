package com.cydavio.library.mvp;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxPresenter<V extends BaseMvpView> extends MvpBasePresenter<V>  {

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
        // ifViewAttached skips the call while no view is attached, so calls after detachView are
        // ignored.
        ifViewAttached(BaseMvpView::dissmissLoadingDialog);
    }

    protected void showLoading() {

        ifViewAttached(BaseMvpView::showLoadingDialog);

    }
}
