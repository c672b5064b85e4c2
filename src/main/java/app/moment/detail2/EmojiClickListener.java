/*
 * Routes taps on emoji items to the emoji presenter, and leaves long presses to the shared default
 * handling.
 */
package app.moment.detail2;

import android.view.View;

import com.meldenex.social.ui.moment.detail.presenter.EmojiPresenter;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class EmojiClickListener implements ItemListener {
    public final EmojiPresenter presenter;

    public EmojiClickListener(EmojiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        // The item's data must be a ChatFace, or the cast throws. The presenter is passed into a
        // static dispatch method rather than called directly.
        EmojiPresenter.dispatchFaceItemClick(presenter, view, position, (ChatFace) data);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        // Long presses get the helper's default result unchanged.
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }
}
