/*
 * Replacement for OkGo's Request (com.lzy.okgo, not served): a call built by chained setters and run on
 * OkGo's OkHttpClient; the callback's results are delivered on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.removeAll(key);
        headers.addUnsafeNonAscii(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build(HttpUrl url);

    public void execute(final Callback<T> callback) {
        okhttp3.Request request = build(HttpUrl.get(url)).headers(headers.build()).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response raw = response) {
                    // Any non-2xx status goes to onError here without conversion, whereas OkGo
                    // itself fails only 404 and 5xx statuses and converts the other codes.
                    if (!raw.isSuccessful()) {
                        deliver(callback, null, new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                    } else {
                        deliver(callback, callback.convertResponse(raw), null, raw);
                    }
                } catch (Throwable e) {
                    deliver(callback, null, e, response);
                }
            }
        });
    }

    private void deliver(Callback<T> callback, T body, Throwable e, okhttp3.Response raw) {
        final com.lzy.okgo.model.Response<T> response = new com.lzy.okgo.model.Response<>(body, e, raw);
        OkGo.getInstance().getDelivery().post(() -> {
            if (e == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
