/*
 * Treats a null map the same as an empty one.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.Map;

public final class MapUtil {

    private MapUtil() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
