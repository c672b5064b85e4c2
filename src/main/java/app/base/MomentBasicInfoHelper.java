package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

/**
 * Both methods ignore their arguments: isChatEnabled always returns false.
 */
public final class MomentBasicInfoHelper {
    public static boolean isChatEnabled(MomentBasicInfoListener listener) {
        return false;
    }

    public static void onChatClick(MomentBasicInfoListener listener, int position, MomentBasicInfoData item) {

    }
}
