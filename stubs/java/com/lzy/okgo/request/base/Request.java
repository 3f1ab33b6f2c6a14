/*
 * Stand-in for okgo's base Request: url, parameters and converter; execute runs the call on
 * OkHttp's threads and reports to a StringCallback on the main thread; adapt gives an Observable.
 * A non-2xx answer is an error.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableBody;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings("unchecked")
    public void execute(StringCallback callback) {
        callback.onStart((Request<String, ? extends Request>) this);
        OkGo.getClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                // Any non-2xx code is an error here; okgo fails only 404 and codes from 500 up,
                // and converts the rest.
                Response<String> result = response.isSuccessful()
                        ? Response.success(body, response.message())
                        : Response.error(response.code() + " " + response.message());
                MAIN.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(Response.<String>error(e.getMessage())));
            }
        });
    }

    /**
     * Runs the call on the current thread and converts the body.
     */
    public T executeConverted() throws Throwable {
        try (okhttp3.Response response = OkGo.getClient().newCall(generateRequest()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return converter.convertResponse(response);
        }
    }

    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }
}
