package com.android.internal.util;

/* Stand-in for the platform's hidden Predicate, which Fresco 1.9 calls and the SDK 35 jar that Robolectric runs lacks. */
public interface Predicate<T> {
    boolean apply(T t);
}
