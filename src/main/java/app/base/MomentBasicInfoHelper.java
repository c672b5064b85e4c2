package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

/**
 * Both methods ignore their arguments: hasBasicInfo always returns false.
 */
public final class MomentBasicInfoHelper {
    public static boolean hasBasicInfo(MomentBasicInfoListener listener) {
        return false;
    }

    public static void onBasicInfoLoaded(MomentBasicInfoListener listener, int position, MomentBasicInfoData item) {

    }
}
