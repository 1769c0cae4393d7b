// Stand-in for the Audience Network runnable that holds its target weakly.
package com.facebook.ads.internal;

import java.lang.ref.WeakReference;

public abstract class lh<T> implements Runnable {
    private final WeakReference<T> ref;

    public lh(T target) {
        ref = new WeakReference<>(target);
    }

    public T a() {
        return ref.get();
    }
}
