// Stand-in for the Component router library's RouterInterceptor (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

/** One step of a navigation: it may change the request, pass it on with chain.proceed, or fail it. */
public interface RouterInterceptor {

    void intercept(Chain chain) throws Exception;

    interface Chain {

        RouterRequest request();

        Callback callback();

        void proceed(RouterRequest request);
    }

    interface Callback {

        void onSuccess(RouterResult result);

        void onError(Throwable error);

        boolean isComplete();

        boolean isCanceled();

        boolean isEnd();
    }
}
