// Stand-in for the Component router library's Router (not served); written from this project's uses.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.NavigateAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RequestCodeAnno;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes: "host/path" to an activity. withApi turns a @RouterApiAnno interface into calls that
 * start the activity its @HostAnno and @PathAnno map to, with each @ParameterAnno argument as an
 * extra.
 */
public final class Router {

    private static final Map<String, Class<? extends Activity>> ROUTES = new ConcurrentHashMap<>();

    private Router() {
    }

    /** Maps "host/path" to the activity that opens it; a module calls this for each of its screens. */
    public static void register(String hostAndPath, Class<? extends Activity> target) {
        ROUTES.put(hostAndPath, target);
    }

    static Class<? extends Activity> target(String hostAndPath) {
        return ROUTES.get(hostAndPath);
    }

    @SuppressWarnings("unchecked")
    public static <T> T withApi(final Class<T> apiClass) {
        HostAnno hostAnno = apiClass.getAnnotation(HostAnno.class);
        final String host = hostAnno == null ? "" : hostAnno.value();
        // This stub answers withApi with a new java.lang.reflect.Proxy that reads the method's
        // annotations on every call. The library instead uses the class that its annotation
        // processor generated for the interface.
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return apiClass.getName() + "$RouterApi";
                }
            }
            return invoke(host, method, args == null ? new Object[0] : args);
        });
    }

    @SuppressWarnings("unchecked")
    private static Object invoke(String host, Method method, Object[] args) {
        PathAnno pathAnno = method.getAnnotation(PathAnno.class);
        if (pathAnno == null) throw new IllegalStateException(method.getName() + " has no @PathAnno");
        NavigateAnno navigateAnno = method.getAnnotation(NavigateAnno.class);
        RequestCodeAnno requestCodeAnno = method.getAnnotation(RequestCodeAnno.class);

        Context context = null;
        BiCallback<Intent> back = null;
        Bundle bundle = new Bundle();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String key = null;
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof ParameterAnno) key = ((ParameterAnno) annotation).value();
            }
            if (key != null) {
                put(bundle, key, arg);
            } else if (arg instanceof Context && context == null) {
                context = (Context) arg;
            } else if (arg instanceof Fragment && context == null) {
                context = ((Fragment) arg).requireActivity();
            } else if (arg instanceof BiCallback) {
                back = (BiCallback<Intent>) arg;
            }
        }
        if (context == null) throw new IllegalArgumentException(method.getName() + " needs a Context argument");

        int requestCode = -1;
        if (requestCodeAnno != null) {
            requestCode = requestCodeAnno.value() < 0 ? 0 : requestCodeAnno.value();
        }
        boolean forIntent = navigateAnno != null && navigateAnno.forIntent();
        Navigator navigator = new Navigator(new RouterRequest(context, host, pathAnno.value(), bundle, requestCode, forIntent));
        if (Navigator.class.isAssignableFrom(method.getReturnType())) {
            return navigator;
        }
        navigator.navigate(back);
        return null;
    }

    private static void put(Bundle bundle, String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("unsupported parameter type for " + key + ": " + value.getClass());
        }
    }
}
