/*
 * Stand-in for okrx2's ObservableBody: an Observable that runs the request when subscribed and
 * emits its converted body, or fails with the call's error.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

public class ObservableBody<T> {

    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.create(emitter -> {
            T body;
            try {
                body = request.executeConverted();
            } catch (Throwable e) {
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }
}
