/*
 * Callback contract for a moment's basic info: whether chat is enabled, plus follow and chat
 * clicks.
 */
package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

public interface MomentBasicInfoListener {
    boolean isChatEnabled();

    void onFollowClick(int position, MomentBasicInfoData item);
    void onChatClick(int position, MomentBasicInfoData item);
}
