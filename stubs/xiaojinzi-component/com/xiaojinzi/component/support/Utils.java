// Stand-in for the Component router library's Utils (not served); written from this project's uses.
package com.xiaojinzi.component.support;

public final class Utils {

    private Utils() {
    }

    public static <T> T checkNullPointer(T value) {
        if (value == null) {
            throw new NullPointerException("parameter can't be null");
        }
        return value;
    }
}
