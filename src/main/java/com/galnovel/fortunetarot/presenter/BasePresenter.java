/*
 * Base for presenters that start requests by code and keep their subscriptions by tag. Subclasses
 * set tags, store each request with subscribe, and get answers back through ResponseFilter into
 * success. finishRequest cancels every listed tag unless canCancel is false. The base
 * startRequestByCode only shows the loading dialog, and success only closes it.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BasePresenter {

    private BaseView mBaseView;
    protected int[] tags;
    // While false, cancelling is held off, so requests started before leaving the screen finish.
    public boolean canCancel = true;
    /**
     * Holds at most one live subscription per tag.
     */
    private final Map<Integer, Subscription> mSubscriptions = new HashMap<>();

    protected Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            if (mBaseView != null) {
                mBaseView.finishLoading();
            }
            // appError does nothing here; a subclass can override it.
            appError();
        }
    };

    public BasePresenter(BaseView view) {
        mBaseView = view;
    }

    /**
     * Keeps the request under its tag; a request still running under the same tag is cancelled.
     */
    protected void subscribe(int tag, Subscription subscription) {
        Subscription old = mSubscriptions.put(tag, subscription);
        // The identity check keeps a subscription that is stored again under its own tag from
        // cancelling itself.
        if (old != null && old != subscription && !old.isUnsubscribed()) {
            old.unsubscribe();
        }
    }

    protected void cancelByTag(int tag) {
        if (!canCancel) {
            return;
        }
        // The entry is removed, so a later cancel of the same tag finds nothing.
        Subscription subscription = mSubscriptions.remove(tag);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void startRequestByCode(int httpCode) {
        if (mBaseView != null) {
            mBaseView.loadingDialog();
        }
    }

    public void finishRequest() {
        if (tags != null) {
            // Only tags in this array are cancelled; a request kept under any other tag keeps
            // running.
            for (int tag : tags) {
                cancelByTag(tag);
            }
        }
    }

    void appError() {
    }

    void success(Response data) {
        if (mBaseView != null) {
            mBaseView.finishLoading();
        }
    }

    void success(Response data, int httpCode) {
        success(data);
    }

    /**
     * Hands every answer to success, whatever its result; the presenters read the result there.
     */
    public class ResponseFilter implements Action1<Response> {

        /**
         * -1 means no code was given, and call then goes to success(Response) instead of
         * success(Response, int).
         */
        private int httpCode = -1;

        public ResponseFilter() {
        }

        public ResponseFilter(int httpCode) {
            this.httpCode = httpCode;
        }

        @Override
        public void call(Response response) {
            if (httpCode == -1) {
                success(response);
            } else {
                success(response, httpCode);
            }
        }
    }
}
