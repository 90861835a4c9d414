package com.drabeto.utils;

/**
 * Receives a task's result on the UI thread; null when no usable reply came back.
 */
public interface AsyncComplete<T> {
    void onTaskComplete(T result);
}
