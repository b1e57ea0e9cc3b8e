// Stand-in for the Component router library's SingletonCallable (not served); written from this project's uses.
package com.xiaojinzi.component.support;

/** Builds the instance with getRaw() on the first get() and returns that same instance afterwards. */
public abstract class SingletonCallable<T> implements Callable<T> {

    private volatile T instance;

    protected abstract T getRaw();

    @Override
    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = getRaw();
                }
            }
        }
        return instance;
    }
}
