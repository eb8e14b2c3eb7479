/*
 * Base for presenters: it holds its view weakly, set by attachView and cleared by detacheView. It
 * also keeps a list of BURequest objects that subclasses add with catchRequest and remove with
 * releaseRequest. processException turns a failure from a network call into a message for the
 * view.
 */
package com.view.carhousekeeper.base;

import android.net.ParseException;

import com.engine.http.BURequest;
import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public abstract class  BasePresenter<T> {
    /**
     * HTTP status codes used as labels in processException.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * A weak reference, so the presenter does not keep the view alive; getView returns null after
     * detaching or once the view is collected.
     */
    protected WeakReference<T> mViewRef;
    /**
     * Null until attachView or catchRequest creates it, and set back to null by detacheView.
     */
    private List<BURequest> requests;

    /**
     * Calling it again replaces the view reference and keeps any requests already in the list.
     */
    public void attachView(T view) {
        if(requests == null){
            requests = new ArrayList<>();
        }
        mViewRef = new WeakReference<T>(view);
    }

    /**
     * Afterwards getView returns null and isViewAttached returns false.
     */
    public void detacheView() {
        if(requests != null){
            requests.clear();
            requests = null;
        }
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    protected T getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }



    /**
     * Duplicates are kept, and the list is created again if it was dropped, even after detaching.
     */
    public void catchRequest(BURequest request){
        if(requests == null){
            requests = new ArrayList<>();
        }

        requests.add(request);
    }

    /**
     * Removes one matching entry and returns how many are left, or 0 once detached. Example: catch
     * A twice, then release A, and the result is 1.
     */
    public int releaseRequest(BURequest request) {

        if(requests == null){
            return 0;
        }

        if(requests.contains(request)){
            requests.remove(request);
        }

        return requests.size();
    }


    /**
     * Maps an error type to a message. Every HttpException gets the same prefix followed by its
     * status code, since each case only breaks; for example 404 gives the prefix plus "404".
     * Parse, connect and unknown-host errors each get a fixed message.
     */
    public String processException(Throwable e){
        String err="";

        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    break;
                case FORBIDDEN:
                    break;
                case NOT_FOUND:
                    break;
                case REQUEST_TIMEOUT:
                    break;
                case GATEWAY_TIMEOUT:
                    break;
                case INTERNAL_SERVER_ERROR:
                    break;
                case BAD_GATEWAY:
                    break;
                case SERVICE_UNAVAILABLE:
                    break;
                default:
                    break;
            }

            err = "网络异常: " + httpException.code();
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            err = "解析错误";
        } else if (e instanceof ConnectException) {
            err = "连接失败";
        } else if (e instanceof UnknownHostException ) {
            err = "当前网络不可用，请检查您的设置！";
        } else {
            err = "";
        }


        return err;
    }


}
