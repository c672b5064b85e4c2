/*
 * Sends each tap in the style list to AiChatStyleActivity.dispatchStyleSelected with the tapped
 * item cast to String. Long presses get ItemListenerHelper's default handling.
 */
package ai.chat.suggest;

import android.view.View;

import com.meldenex.social.ui.im.chat.AiChatStyleActivity;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class AiChatStyleListener implements ItemListener {
    public final AiChatStyleActivity activity;
    
    public AiChatStyleListener(AiChatStyleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
    
    @Override public final void onItemClick(View view, int position, Object item) {
        // The item must be a String; any other type throws ClassCastException here.
        AiChatStyleActivity.dispatchStyleSelected(activity, view, position, (String) item);
    }
}
