// Stand-in for the Component router library's Callable (not served); written from this project's uses.
package com.xiaojinzi.component.support;

/** Supplies a service implementation when it is first asked for. */
public interface Callable<T> {
    T get();
}
