/*
 * Final holder for one static method, attach, taking a DataLoadHelper load callback.
 */
package com.meldenex.social.loading;

public final class LoadCallbackUtils {

    public static void attach(DataLoadHelper.LoadCallback callback) {
    }
}
