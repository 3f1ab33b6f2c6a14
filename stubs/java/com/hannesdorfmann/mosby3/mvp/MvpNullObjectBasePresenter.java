/*
 * Stand-in for mosby3's MvpNullObjectBasePresenter (its artifact is served only at 3.0.4, which
 * doesn't fit mvp 3.1.1): getView() never returns null; while no view is attached it returns an
 * object of the view interface that the subclass names, whose methods do nothing.
 */
package com.hannesdorfmann.mosby3.mvp;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public abstract class MvpNullObjectBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final V nullView;
    private WeakReference<V> viewRef;

    @SuppressWarnings("unchecked")
    protected MvpNullObjectBasePresenter() {
        Class<?> viewInterface = MvpView.class;
        for (Class<?> c = getClass(); c != MvpNullObjectBasePresenter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
                viewInterface = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                break;
            }
        }
        nullView = (V) Proxy.newProxyInstance(viewInterface.getClassLoader(), new Class<?>[]{viewInterface},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public V getView() {
        V view = viewRef == null ? null : viewRef.get();
        return view != null ? view : nullView;
    }

    @Override
    public void detachView() {
        viewRef = null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        detachView();
    }

    @Override
    public void destroy() {
        detachView();
    }
}
