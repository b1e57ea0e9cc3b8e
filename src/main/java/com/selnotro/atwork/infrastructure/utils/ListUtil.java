/*
 * Null-safe emptiness check for collections, and a builder for a mutable one-element ArrayList; a
 * null item is stored as that single element.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.Collection;

public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> ArrayList<T> makeSingleList(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
