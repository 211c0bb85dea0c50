/*
 * Base for presenters that fetch JSON over HTTP, turn it into a bean through the subclass's
 * parseJsonBean, and hand the result back to a Context by invoking a method named at call time.
 * getObservableData wraps a CNTHttpManager request in an Rx Observable whose onNext carries the
 * parsed object. Subclasses implement loadData. onDataReady uses resolveMethod to find the
 * callback by case-insensitive name and invokes it with one argument. The status, msg and
 * updateTime fields are plain holders with getters and setters.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.mine.presenter.impl.BasePresenterImpl;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;

public abstract class JsonRepositoryBase extends BasePresenterImpl {
    private static final String TAG = "JsonRepositoryBase";
    protected int status;
    protected String msg;
    protected String updateTime;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Called with the raw JSON of each non-null HTTP response; an exception thrown here goes to
     * the subscriber's onError instead of onNext.
     */
    public abstract Object parseJsonBean(String json);

    public Observable<Object> getObservableData(final String url, final Object tag) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    // The request starts only when the Observable is subscribed. It emits at most
                    // one onNext or onError and never calls onCompleted, and a null response emits
                    // nothing at all.
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            if (httpResponse != null) {
                                String json = httpResponse.getJson();
                                LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + json);
                                try {
                                    Object object = parseJsonBean(json);
                                    subscriber.onNext(object);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }
                    }).connect();
                } catch (IOException e) {
                    // An IOException from building or connecting the request is passed to onError.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    protected void onDataReady(Context context, String methodName, Object arg){
        try {
            // try to resolve method from Context instance
            Method method = resolveMethod(context, methodName);
            if (method != null) {
                // arg is passed as the single argument; if the matched method has another
                // parameter count or type, the exception is caught and only printed.
                method.invoke(context, arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void loadData(Context context, String methodName, String key);

    /**
     * 通过反射方式取得表示方法的 Method 对象
     * @param context context 实例
     * @param methodName Method 对应的方法名称
     * @return 返回 Method 对象
     */
    @NonNull
    protected Method resolveMethod(@Nullable Context context, @NonNull String methodName) {
        // Scans the public methods of the context's runtime class, inherited ones included, and
        // returns the first whose name matches ignoring case, whatever its parameters; with
        // overloads the array order decides. Returns null for a null context or when no name
        // matches.
        Method method = null;
        if (context != null) {
            try {
                // 找到表示对应方法的 Method 对象
                Method[] methods = context.getClass().getMethods();
                if (methods != null) {
                    for (Method element : methods) {
                        if (element.getName().equalsIgnoreCase(methodName)) {
                            method = element;
                            Log.d(TAG, "resolveMethod: get method with name: " + methodName);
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
