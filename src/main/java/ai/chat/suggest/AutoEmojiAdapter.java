/*
 * Shows a list of ChatFace entries as images. Each row is inflated from chat_auto_emoji_item, and
 * its holder hands the face and its ImageView to FaceManager.loadFace for drawing. List storage
 * and bind dispatch come from BaseListAdapter.
 */
package ai.chat.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class AutoEmojiAdapter extends BaseListAdapter<ChatFace, AutoEmojiAdapter.AutoEmojiViewHolder> {
    
    @NonNull
    @Override
    public AutoEmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tipsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_auto_emoji_item, parent, false);
        return new AutoEmojiViewHolder(tipsView);
    }
    
    public static class AutoEmojiViewHolder extends BaseViewHolder<ChatFace> {
        public final ImageView icon;
        
        public AutoEmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view is looked up once per holder, so bind need not search the view tree.
            icon = itemView.findViewById(R.id.image);
        }
        
        @Override
        public void bind(int position, ChatFace data) {
            // Loads this row's face into the image view found in the constructor.
            FaceManager.loadFace(data, icon);
        }
    }
}
