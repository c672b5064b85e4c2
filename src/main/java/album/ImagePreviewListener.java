/*
 * Routes item clicks in an image preview list back to the preview activity: a tap ends the preview
 * for that item, and a long press falls back to the shared default handling.
 */
package album;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.album.ImagesPreviewActivity;

//处理图片预览点击事件
public final class ImagePreviewListener implements ItemListener {

    public final ImagesPreviewActivity activity;

    public ImagePreviewListener(ImagesPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        // data must be an AlbumData, or the cast throws ClassCastException.
        activity.finishPreview(view, position, (AlbumData) data);
    }
}
