/*
 * Callback for a tap on one image of a moment in a list.
 */
package app.base;

import com.meldenex.social.net.model.response.MomentData;

public interface ImageClickListener {

    void onImageClick(int position,
                      MomentData data,
                      String imgUrl,
                      int index);
}
