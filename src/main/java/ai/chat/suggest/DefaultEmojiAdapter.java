/*
 * Shows ChatFace entries as square images sized to fit four per screen row. Rows are inflated from
 * chat_default_emoji_item, and bind loads each face through FaceManager. List storage and bind
 * dispatch come from BaseListAdapter.
 */
package ai.chat.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class DefaultEmojiAdapter extends BaseListAdapter<ChatFace, DefaultEmojiAdapter.DefaultEmojiViewHolder> {
    
    @NonNull
    @Override
    public DefaultEmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tipsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_default_emoji_item, parent, false);
        return new DefaultEmojiViewHolder(tipsView);
    }
    
    public static class DefaultEmojiViewHolder extends BaseViewHolder<ChatFace> {
        public final ImageView icon;
        
        public DefaultEmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            // 每行四个，扣除五个 12dp 间距
            int size = (ViewUtil.getScreenWidth(itemView.getContext()) - ViewUtil.dpToPx(12) * 5) / 4;
            // The size is set once per holder, since it depends only on screen width.
            ViewUtil.setSize(icon, size, size);
        }
        
        @Override
        public void bind(int position, ChatFace data) {
            // Loads this row's face into the pre-sized icon.
            FaceManager.loadFace(data, icon);
        }
    }
}
