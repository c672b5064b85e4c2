/*
 * Four states of a data load: idle, loading, failed, or with nothing more to fetch.
 */
package com.meldenex.social.ui.moment.base;

public enum ELoadingStatus {
    NORMAL,
    LOADING,
    LOAD_FAILED,
    NO_MORE_DATA,
}
