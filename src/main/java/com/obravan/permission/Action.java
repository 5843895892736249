/*
 * Single-method callback taking one value, used for permission results.
 */
package com.obravan.permission;

public interface Action<T> {
    void onAction(T data);
}
