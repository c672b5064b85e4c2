/*
 * Shows a list of chat faces, one image per row, on top of the shared list adapter base class.
 * Each holder looks up its image view once when it is created. Each bind then hands the current
 * face to the face manager to draw into that view.
 */
package app.moment.detail2;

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

public class EmojiAdapter extends BaseListAdapter<ChatFace, EmojiAdapter.EmojiViewHolder> {
    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout. Inflating with attachToRoot false leaves it to the
        // list to attach the row to the parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_emoji_list_item, parent, false);
        return new EmojiViewHolder(itemView);
    }


    public static class EmojiViewHolder extends BaseViewHolder<ChatFace> {
        public final ImageView image;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void bind(int position, ChatFace item) {
            // Only the image is updated here, and the position is not used.
            FaceManager.loadFace(item, image);
        }
    }


}
