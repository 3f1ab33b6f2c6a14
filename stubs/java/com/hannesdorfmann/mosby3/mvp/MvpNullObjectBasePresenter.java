/*
 * Stand-in for mosby3's MvpNullObjectBasePresenter (its artifact is served only at 3.0.4, which
 * doesn't fit mvp 3.1.1): getView() never returns null; while no view is attached it returns an
 * object of the view's interfaces whose methods do nothing.
 */
package com.hannesdorfmann.mosby3.mvp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MvpNullObjectBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;
    private V nullView;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        if (nullView == null) {
            nullView = createNullView(view.getClass());
        }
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

    @SuppressWarnings("unchecked")
    private V createNullView(Class<?> viewClass) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = viewClass; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return (V) Proxy.newProxyInstance(viewClass.getClassLoader(), interfaces.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type.isPrimitive() && type != void.class) {
                        return type == char.class ? (Object) '\0' : (Object) 0;
                    }
                    return null;
                });
    }
}
