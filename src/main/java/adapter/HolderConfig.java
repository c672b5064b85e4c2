package adapter;

import com.meldenex.social.net.model.response.MomentData;

/**
 * What a moment row asks of the list that holds it: the item at another position (e.g. the
 * previous row, to decide whether the date header repeats).
 */
public interface HolderConfig {

    MomentData getItem(int position);
}
