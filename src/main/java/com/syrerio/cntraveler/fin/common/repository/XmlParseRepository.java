/*
 * Loads an XML reply over HTTP, parses it with XmlParseHandler into an instance of a caller-given
 * class, and delivers that instance to a callback object by invoking a method named at call time.
 * loadData stores the class and builds the Observable from getObservableData. The request runs on
 * the io scheduler, the callback runs on the Android main thread, and the subscription is added to
 * mSubscriptions. onDataReady finds the method through resolveMethod by case-insensitive name. An
 * empty URL or an error invokes the callback with null.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.syrerio.cntraveler.fin.common.mine.presenter.impl.BasePresenterImpl;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XmlParseRepository extends BasePresenterImpl {
    private static final String TAG = "XmlParseRepository";
    /**
     * getObservableData reads this once, when the Observable is built, so a later loadData does
     * not change the class of a request already built; onDestroy clears it.
     */
    private Class<?> mClazz = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Runs after every result the subscriber receives, so mClazz holds a value only while a
        // request is pending.
        mClazz = null;
    }

    public void loadData(final String url, final String methodName, final Object callback, final Class<?> clazz) {
        LogUtil.d(TAG, "loadData url = " + url);
        // A null or empty URL skips the request and invokes the callback with null at once, on the
        // caller's thread.
        if (TextUtils.isEmpty(url)) {
            onDataReady(callback, methodName, null);
            return;
        }
        // The class is kept in a field that getObservableData reads when it builds the request.
        // If it is null, the handler reports success with a null object.
        mClazz = clazz;
        // The MD5 of the URL is passed to CNTHttpManager as the request tag.
        mSubscriptions.add(getObservableData(url, CntUtils.getMd5String(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // getObservableData never emits onCompleted, so cleanup relies on onNext
                        // and onError, which both call onDestroy.
                        onDestroy();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = " + e.toString());
                        onDataReady(callback, methodName, null);
                        onDestroy();
                    }

                    @Override
                    public void onNext(Object objects) {
                        LogUtil.d(TAG, "objects = " + objects);
                        onDataReady(callback, methodName, objects);
                        onDestroy();
                    }
                }));
    }

    public Observable<Object> getObservableData(final String url, final Object tag) {
        // Copying the field here means the parse uses the class that was set when the Observable
        // was created, not when it is subscribed.
        final Class<?> clazz = mClazz;
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            if (httpResponse != null) {
                                LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + httpResponse.getJson());
                                try {
                                    // The listener forwards its object to onNext on failure as
                                    // well as on success, so on a parse error the callback
                                    // receives the SAX message String. On a fatal error the
                                    // listener fires before the SAXException is rethrown and
                                    // caught below, so the callback can be invoked twice: first
                                    // with the message, then with null.
                                    XmlParseHandler handler = new XmlParseHandler(clazz, new XmlParseHandler.OnXmlParseListener() {
                                        @Override
                                        public void onResult(boolean success, Object object) {
                                            subscriber.onNext(object);
                                        }
                                    });
                                    // The response text is parsed as XML synchronously on the io
                                    // thread, so every handler callback, and therefore onNext,
                                    // happens before parse returns.
                                    Xml.parse(httpResponse.getJson(), handler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }
                    }).connectTv();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    protected void onDataReady(Object object, String methodName, Object arg){
        try {
            // try to resolve method from the callback object
            Method method = resolveMethod(object, methodName);
            if (method != null) {
                // arg is passed as the single argument; a mismatch in parameter count or type
                // throws, and the exception is only printed.
                method.invoke(object, arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets a Method from the class of the object
     *
     * @param object the object for which the method is to be called
     * @param fName  the name of the method which we wish to call
     * @return the Method we wished to get, or null if the method could not be found
     */
    @NonNull
    protected Method resolveMethod(@Nullable Object object, @NonNull String fName) {
        // Takes the first public method, inherited ones included, whose name matches ignoring
        // case, whatever its parameters; with overloads the array order decides.
        Method method = null;
        if (object != null) {
            try {
                // 找到表示对应方法的 Method 对象
                Method[] methods = object.getClass().getMethods();
                if (methods != null) {
                    for (Method element : methods) {
                        if (element.getName().equalsIgnoreCase(fName)) {
                            method = element;
                            Log.d(TAG, "resolveMethod: get method with name: " + fName);
                            return method;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return method;
    }

}
