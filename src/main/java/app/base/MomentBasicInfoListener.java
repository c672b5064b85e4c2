package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

/**
 * Each callback receives the item's list position together with its basic info.
 */
public interface MomentBasicInfoListener {
    boolean hasMoreInfo();

    void onBasicInfoLoaded(int position, MomentBasicInfoData item);
    void onBasicInfoChanged(int position, MomentBasicInfoData item);
}
