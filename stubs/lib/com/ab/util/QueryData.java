// Stand-in for the com.ab base framework's QueryData (no registry serves it): a server call for OptData, made in
// callData off the main thread, its parsed result handed to showData on the main thread.
package com.ab.util;

public interface QueryData<T> {
    /** Runs off the main thread; returns the server's reply text. */
    String callData();

    /** Runs on the main thread with the parsed reply, or null when the call or the parse failed. */
    void showData(T t);
}
