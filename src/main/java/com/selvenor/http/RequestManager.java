/*
 * Keeps one Retrofit service and rebuilds it whenever CoffeeConfig.BaseUrl changes, so the server
 * can be switched at runtime. httpRequest picks the endpoint by HttpType, parses the raw body with
 * parse on an IO thread, and passes each RxSubscriber callback on to the builder's listener. The
 * Disposable it returns cancels the request.
 */
package com.selvenor.http;

import com.google.gson.JsonParseException;
import com.selvenor.base.Result;
import com.selvenor.config.CoffeeConfig;
import com.selvenor.http.gson.GsonUtils;
import com.selvenor.http.rx.RxSchedulers;
import com.selvenor.http.rx.RxSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Sends RequestBuilder's requests to CoffeeConfig.BaseUrl through RequestService, reads the answer as
 * CoffeeConfig.MClASS by the builder's ReqType and classes, and hands it to the builder's listener on
 * the main thread. A failure reaches the listener's onError as NetWorkCodeException maps it.
 */
public class RequestManager {
    /**
     * parse turns this code into a ServerException instead of passing the result on.
     */
    private static final int SERVER_ERROR = 500;
    private static RequestManager instance;
    /**
     * service and baseUrl are changed only inside getService's lock and are always replaced
     * together.
     */
    private RequestService service;
    private String baseUrl;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private synchronized RequestService getService() {
        // Compares the current config value with the URL the service was built for. If BaseUrl
        // changes from host A to host B, the next call builds a new client and a new service.
        if (service == null || !CoffeeConfig.BaseUrl.equals(baseUrl)) {
            baseUrl = CoffeeConfig.BaseUrl;
            // Time_Out is in seconds and applies to connect, read and write alike.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CoffeeConfig.Time_Out, TimeUnit.SECONDS)
                    .readTimeout(CoffeeConfig.Time_Out, TimeUnit.SECONDS)
                    .writeTimeout(CoffeeConfig.Time_Out, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(RequestService.class);
        }
        return service;
    }

    public <T> Disposable httpRequest(final RequestBuilder<T> builder) {
        Observable<ResponseBody> observable;
        if (builder.getHttpType() == RequestBuilder.HttpType.ONE_MULTIPART_POST) {
            // A null parameter map is sent as an empty one.
            observable = getService().getObservableWithFile(builder.getAppendUrl(),
                    builder.getRequestParam() == null ? new HashMap<>() : builder.getRequestParam(), builder.getPart());
        } else {
            observable = getService().getObservableWithQueryMapByPost(builder.getAppendUrl(), builder.getRequestBody());
        }
        // parse runs inside map on the IO thread, so a JsonParseException or ServerException it
        // throws becomes an error signal, and the listener's onError receives it. body.string()
        // reads the whole body into memory.
        return observable.map(body -> (T) parse(builder, body.string()))
                .compose(RxSchedulers.<T>io_main())
                .subscribeWith(new RxSubscriber<T>() {
                    @Override
                    public void _onNext(T mData) {
                        builder.getListener().onNext(mData);
                    }

                    @Override
                    public void _onError(NetWorkCodeException.ResponseThrowable mError) {
                        builder.getListener().onError(mError);
                    }

                    @Override
                    public void _onComplete() {
                        builder.getListener().onComplete();
                    }

                    @Override
                    public void _onStart() {
                        builder.getListener().onStart();
                    }
                });
    }

    /**
     * The answer as MClASS<transformClass> (or MClASS<transformClass<clazzLevels>>), its data a list
     * for No_CACHE_LIST. An unreadable answer is a parse error, a server's own failure a ServerException.
     */
    private Object parse(RequestBuilder<?> builder, String json) {
        // With no transform class set, the answer's data is read with Object.class.
        Class clazz = builder.getTransformClass() == null ? Object.class : builder.getTransformClass();
        Class levels = builder.getClazzLevels();
        Object result;
        if (builder.getReqType() == RequestBuilder.ReqType.No_CACHE_LIST) {
            result = levels == null ? GsonUtils.getBaseList(json, clazz) : GsonUtils.getBaseList(json, clazz, levels);
        } else {
            result = levels == null ? GsonUtils.getBaseModel(json, clazz) : GsonUtils.getBaseModel(json, clazz, levels);
        }
        // A null result is turned into an exception, so the listener's onError is called and
        // onNext never receives null.
        if (result == null) {
            throw new JsonParseException("Unreadable answer: " + json);
        }
        // Only code 500 is raised as an error here; other codes, such as 401, still reach onNext
        // as a normal result.
        if (result instanceof Result && ((Result) result).getCode() == SERVER_ERROR) {
            NetWorkCodeException.ServerException e = new NetWorkCodeException.ServerException();
            e.code = SERVER_ERROR;
            e.message = ((Result) result).getMessage();
            throw e;
        }
        return result;
    }
}
