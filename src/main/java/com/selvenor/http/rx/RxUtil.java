/*
 * Runs ioListener's work inside Observable.create, composed with RxSchedulers.io_main(), and
 * forwards each emitted value, error and completion to mainListener. Both listeners are read from
 * the fields when events fire, so either may be null, in which case that step is skipped.
 */
package com.selvenor.http.rx;

import com.selvenor.http.NetWorkCodeException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

public class RxUtil {

    private IOListener ioListener;
    private MainListener mainListener;

    public void setIoListener(IOListener ioListener) {
        this.ioListener = ioListener;
    }

    public void setMainListener(MainListener mainListener) {
        this.mainListener = mainListener;
    }

    /**
     * Subscription happens inside this call, so set the listeners first; disposing the returned
     * observer stops further delivery.
     */
    public <T> DisposableObserver<T> getIODisposableObserver() {
        return Observable.create(new ObservableOnSubscribe<T>()

        {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    if (ioListener != null)
                        ioListener.doInIO(emitter);
                } catch (Exception e) {
                    // Any exception from doInIO is replaced by
                    // NetWorkCodeException.getLocalThrowable(), so the original cause is lost.
                    // onComplete still runs next, but the emitter ignores it after onError, and
                    // RxSubscriber.onError already calls _onComplete, so mainListener.onComplete
                    // fires once on either path.
                    emitter.onError(NetWorkCodeException.getLocalThrowable());
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulers.io_main())
                .subscribeWith(new RxSubscriber<T>() {
                    @Override
                    public void _onNext(T mData) {
                        if (mainListener != null)
                            mainListener.doInMain(mData);
                    }

                    @Override
                    public void _onError(NetWorkCodeException.ResponseThrowable mError) {
                        if (mainListener != null)
                            mainListener.onError(mError);
                    }

                    @Override
                    public void _onComplete() {
                        if (mainListener != null)
                            mainListener.onComplete();
                    }

                    @Override
                    public void _onStart() {
                    }
                });
    }

    public interface IOListener<T> {
        void doInIO(ObservableEmitter<T> emitter);
    }

    public interface MainListener<T> {
        void doInMain(T mData);

        void onError(NetWorkCodeException.ResponseThrowable mError);

        void onComplete();
    }
}
