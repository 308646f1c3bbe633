package com.pritatra.university.common.iml;

/**
 * Receives the item the user picked.
 */
public interface OnSelectedListener<T> {
    void onSelected(T item);
}
