// Stand-in for the Component router library's Navigator (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A prepared navigation: the request runs through the interceptors, then the activity that
 * Router maps its host and path to is started.
 */
public class Navigator {

    private static final AtomicInteger KEYS = new AtomicInteger();

    private final RouterRequest request;

    public Navigator(RouterRequest request) {
        this.request = request;
    }

    /** Starts the target without waiting for a result. */
    public void forward() {
        navigate(null);
    }

    void navigate(final BiCallback<Intent> back) {
        RouterInterceptor.Callback callback = new RouterInterceptor.Callback() {
            private boolean complete;
            private boolean canceled;

            @Override
            public void onSuccess(RouterResult result) {
                if (isEnd()) return;
                complete = true;
                start(result.finalRequest, back);
            }

            @Override
            public void onError(Throwable error) {
                if (isEnd()) return;
                canceled = true;
                if (back != null) back.onError(new RouterErrorResult(request, error));
            }

            @Override
            public boolean isComplete() {
                return complete;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public boolean isEnd() {
                return complete || canceled;
            }
        };
        // The chain is built on an empty interceptor list, so proceed goes straight to onSuccess
        // and then start. The library instead runs its global and route interceptors before the
        // target opens, so none of them take effect with this stub.
        new InterceptorChain(Collections.<RouterInterceptor>emptyList(), 0, request, callback).proceed(request);
    }

    private void start(final RouterRequest finalRequest, final BiCallback<Intent> back) {
        Class<? extends Activity> target = Router.target(finalRequest.hostAndPath());
        if (target == null) {
            if (back != null) back.onError(new RouterErrorResult(request,
                    new IllegalStateException("no activity for route " + finalRequest.hostAndPath())));
            return;
        }
        Context context = finalRequest.context;
        Intent intent = new Intent(context, target);
        if (finalRequest.bundle != null) intent.putExtras(finalRequest.bundle);
        final RouterResult routerResult = new RouterResult(request, finalRequest);

        if (!finalRequest.forIntent && finalRequest.requestCode < 0) {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (back != null) back.onSuccess(routerResult, intent);
            return;
        }

        if (!(context instanceof ComponentActivity)) {
            if (back != null) back.onError(new RouterErrorResult(request,
                    new IllegalStateException("a result needs an activity context")));
            return;
        }
        // The result comes back through the activity's result registry; the one-off entry is
        // removed once the result arrives.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "router_" + KEYS.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    launcher[0].unregister();
                    if (back == null) return;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        back.onSuccess(routerResult, result.getData() == null ? new Intent() : result.getData());
                    } else {
                        back.onCancel(request);
                    }
                });
        launcher[0].launch(intent);
    }

    /** Runs interceptors[index] with a chain for the next index; past the last one the callback succeeds. */
    public static class InterceptorChain implements RouterInterceptor.Chain {

        private final List<RouterInterceptor> interceptors;
        private final int index;
        private final RouterRequest request;
        private final RouterInterceptor.Callback callback;

        public InterceptorChain(List<RouterInterceptor> interceptors, int index, RouterRequest request, RouterInterceptor.Callback callback) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        protected int index() {
            return index;
        }

        protected List<RouterInterceptor> interceptors() {
            return interceptors;
        }

        protected RouterInterceptor.Callback rawCallback() {
            return callback;
        }

        @Override
        public RouterRequest request() {
            return request;
        }

        @Override
        public RouterInterceptor.Callback callback() {
            return callback;
        }

        @Override
        public void proceed(RouterRequest request) {
            RouterInterceptor.Callback callback = callback();
            if (callback.isEnd()) return;
            if (index >= interceptors.size()) {
                callback.onSuccess(new RouterResult(this.request, request));
                return;
            }
            try {
                interceptors.get(index).intercept(new InterceptorChain(interceptors, index + 1, request, callback));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }
}
