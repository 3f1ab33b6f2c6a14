/*
 * Fragment activity that forwards every lifecycle callback to one Mosby activity delegate, which
 * creates the presenter, stores it through setPresenter, and attaches this activity as the view.
 * Each forward runs after the matching super call. The delegate is created on first use, and the
 * view handed to the presenter is this activity cast to V.
 */
package com.cydavio.library.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.hannesdorfmann.mosby3.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby3.mvp.delegate.ActivityMvpDelegateImpl;
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback;

/**
 * Mosby's MvpActivity on a FragmentActivity: the delegate creates the presenter and attaches and
 * detaches this view along the activity's lifecycle.
 */
public abstract class MvpFragmentActivity<V extends MvpView, P extends MvpPresenter<V>> extends FragmentActivity
        implements MvpView, MvpDelegateCallback<V, P> {

    /**
     * Set by getMvpDelegate; read it through that method, not directly.
     */
    protected ActivityMvpDelegate mvpDelegate;
    /**
     * Filled by the delegate through setPresenter, so it is null until the delegate's onCreate has
     * run.
     */
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity exists before the presenter is made and
        // attached.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate detaches the view only after the activity's own teardown.
        getMvpDelegate().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMvpDelegate().onRestart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        // Lazy, so whichever lifecycle method runs first gets the same delegate.
        if (mvpDelegate == null) {
            // This activity is both the activity and the callback; true asks Mosby to keep the
            // presenter across configuration changes.
            mvpDelegate = new ActivityMvpDelegateImpl<>(this, this, true);
        }
        return mvpDelegate;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        // Holds only if the subclass implements V; otherwise using the result throws
        // ClassCastException.
        return (V) this;
    }
}
