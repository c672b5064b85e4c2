/*
 * Shows chat tip entries, each as an icon and a name. Rows are inflated from chat_auto_tips_item,
 * and bind loads the item's mIcon through Glide and sets mName as the text. List storage and bind
 * dispatch come from BaseListAdapter.
 */
package ai.chat.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.ChatTipsItem;
import com.bumptech.glide.Glide;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class ChatTipsAdapter extends BaseListAdapter<ChatTipsItem, ChatTipsAdapter.ChatTipsViewHolder> {
    
    @NonNull
    @Override
    public ChatTipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tipsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_tips_item, parent, false);
        return new ChatTipsViewHolder(tipsView);
    }
    
    public static class ChatTipsViewHolder extends BaseViewHolder<ChatTipsItem> {
        public final ImageView icon;
        public final TextView title;
        
        public ChatTipsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are found once per holder and reused on every bind.
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.tv);
        }
        
        @Override
        public void bind(int position, ChatTipsItem data) {
            // The Glide request is tied to the icon's context, so loading follows that context's
            // lifecycle; mIcon is passed straight to load.
            Glide.with(icon.getContext()).load(data.mIcon).into(icon);
            title.setText(data.mName);
        }
    }
}
