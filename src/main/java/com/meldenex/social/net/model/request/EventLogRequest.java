/*
 * An analytics event body: an event code, extra info text and the client time.
 */
package com.meldenex.social.net.model.request;

import androidx.annotation.NonNull;

import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

public class EventLogRequest {

    @SerializedName("event_code")
    @NonNull
    final String mEventCode;

    @SerializedName("extra_info")
    @NonNull
    final String mExtraInfo;

    @SerializedName("client_timestamp")
    final long mClientTimestamp;

    public EventLogRequest(@NonNull String eventCode, String extraInfo) {
        mEventCode = eventCode;
        // A null extraInfo goes through StringUtil.nullToEmpty, which the @NonNull field relies
        // on.
        mExtraInfo = StringUtil.nullToEmpty(extraInfo);
        // Taken when the object is built, in epoch milliseconds, not when it is sent.
        mClientTimestamp = System.currentTimeMillis();
    }
}
