/*
 * Wraps one router interceptor so that an error it reports is met by running it again, up to a
 * fixed number of attempts, before the error reaches the outer callback. intercept builds a
 * private list of retryCount copies of the target followed by one step that resumes the outer
 * chain. It then runs that list through a RetryInterceptorChain starting at index 0. That chain
 * substitutes its own callback: successes and status queries go straight to the outer callback,
 * while each error starts a fresh chain one index further on, until the last copy of the target
 * fails.
 */
package com.xiaojinzi.component.support;

import androidx.annotation.NonNull;

import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.RouterInterceptor;
import com.xiaojinzi.component.impl.RouterRequest;
import com.xiaojinzi.component.impl.RouterResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 重试拦截器
 */
public class RetryRouterInterceptor implements RouterInterceptor {

    /**
     * 真正要重试执行的拦截器
     */
    @NonNull
    private RouterInterceptor target;

    private class RetryInterceptorChain extends Navigator.InterceptorChain {

        public RetryInterceptorChain(@NonNull List<RouterInterceptor> interceptors, int index, @NonNull RouterRequest request, @NonNull Callback callback) {
            super(interceptors, index, request, callback);
        }

        /**
         * 这样做是为了在回调中，继续传递，而不受数组的结束影响
         */
        private Callback mRetryCallback = new Callback() {

            @Override
            public void onSuccess(@NonNull RouterResult result) {
                rawCallback().onSuccess(result);
            }

            @Override
            public void onError(@NonNull Throwable error) {

                // 如果是最后一个的话，是不进行重试了，因为都是同一个拦截器
                if (index() == interceptors().size() - 2) {
                    rawCallback().onError(error);
                    return;
                }

                // The new chain keeps the same list, request and raw callback, so only the index
                // changes between attempts.
                new RetryInterceptorChain(interceptors(), index() + 1, request(), rawCallback()).proceed(request());

            }

            @Override
            public boolean isComplete() {
                return rawCallback().isComplete();
            }

            @Override
            public boolean isCanceled() {
                return rawCallback().isCanceled();
            }

            @Override
            public boolean isEnd() {
                return rawCallback().isEnd();
            }

        };

        @Override
        public Callback callback() {
            return mRetryCallback;
        }

    }

    private int retryCount;

    public RetryRouterInterceptor(@NonNull RouterInterceptor interceptor, int retryCount) {
        Utils.checkNullPointer(interceptor);
        this.target = interceptor;
        this.retryCount = retryCount;
    }

    @Override
    public void intercept(@NonNull final Chain outChain) throws Exception {

        Callback callback = outChain.callback();

        // With retryCount 0 the list holds only the final step, so the outer chain proceeds
        // without the target ever running.
        List<RouterInterceptor> interceptorList = new ArrayList<>(retryCount + 1);
        for (int i = 0; i < retryCount; i++) {
            interceptorList.add(target);
        }
        interceptorList.add(new RouterInterceptor() {
            @Override
            public void intercept(@NonNull Chain chain) throws Exception {
                // 最后一步，将外部的chain继续执行，继续拦截器中的操作
                outChain.proceed(chain.request());
            }
        });
        // The outer chain's callback becomes the raw callback, so the final success or error
        // reaches the original caller.
        new RetryInterceptorChain(interceptorList, 0, outChain.request(), callback).proceed(outChain.request());

    }

}
