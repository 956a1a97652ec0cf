package com.jalvanex.zuihuimai.entity;

import java.lang.ref.WeakReference;

/**
 * Passes an object (a view) to a helper through a weak reference, so the helper never keeps it
 * alive. getT returns null once the object has been collected.
 */
public class ReferencePassEntity<T> {

    private final WeakReference<T> reference;

    public ReferencePassEntity(T t) {
        reference = new WeakReference<>(t);
    }

    public T getT() {
        return reference.get();
    }
}
