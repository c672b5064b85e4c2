/*
 * Receives the total unread count from the IM conversation manager and forwards it to the owning
 * ImInitJob as the launcher badge number. A failed query is only logged.
 */
package app.startup;

import com.meldenex.social.util.Log;
import com.tencent.imsdk.v2.V2TIMValueCallback;

final class UnreadCountCallback implements V2TIMValueCallback<Long> {

    private final ImInitJob owner;

    UnreadCountCallback(ImInitJob owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Long aLong) {
        Log.r(ImInitJob.TAG, "getTotalUnreadMessageCount " + aLong);
        if (aLong == null) {
            return;
        }
        // Math.toIntExact throws ArithmeticException for a count beyond the int range.
        owner.setBadgeNum(Math.toIntExact(aLong));
    }

    @Override
    public void onError(int i, String s) {
        Log.r(ImInitJob.TAG, "getTotalUnreadMessageCount failed. code:" + i + " desc:" + s);
    }

}
