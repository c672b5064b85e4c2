/*
 * Combines basic-info and image-click callbacks with load start and end, per-item update and reset
 * notifications for a full moment view.
 */
package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

public interface MomentFullListener extends MomentBasicInfoListener, ImageClickListener {
    void onLoadStart();
    void onLoadEnd();
    @Override
    void onFollowClick(int position, MomentBasicInfoData item);
    void onItemUpdated(int dataPos, MomentBasicInfoData item);
    void onReset();
}
