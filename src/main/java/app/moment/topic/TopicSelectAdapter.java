/*
 * Horizontal topic strip for the publish screen. Position 0 uses a header layout, the last
 * position an end layout, and the rest a topic item layout. Selected state is read from the list
 * passed to the constructor, which PublishTopicFragment edits in place, so a notifyDataSetChanged
 * after each change refreshes the highlights.
 */
package app.moment.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;

import java.util.List;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class TopicSelectAdapter extends BaseListAdapter<MomentData.Topic, BaseViewHolder<MomentData.Topic>> {

    public List<String> selectedTopics;

    /**
     * Stores the caller's list reference, so later changes made by the fragment are seen at the
     * next bind.
     */
    public TopicSelectAdapter(List<String> selectedTopics) {
        this.selectedTopics = selectedTopics;
    }


    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with a single item position 0 is a header. With 4 items
        // the types are 0, 1, 1, 2.
        if(position == 0){
            return 0;
        } else if (position == getItemCount() - 1){
            return 2;
        }

        return 1;
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData.Topic> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(i == 0){
            return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_header, viewGroup, false));
        }else if(i == 1){
            return new TopicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_item, viewGroup, false));
        } else {
            // End rows reuse TopicViewHolder, so they are bound with a name and selection state
            // like ordinary topics.
            return new TopicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_end, viewGroup, false));
        }
    }

    public class TopicViewHolder extends BaseViewHolder<MomentData.Topic> {
        public TextView nameView;
        public View iconView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv);
            iconView = itemView.findViewById(R.id.topic_icon);
        }

        @Override
        public void bind(int position, MomentData.Topic entity) {
            nameView.setText(entity.mTopicName);

            // Selection is matched by topic name, so every row whose name is in the list is
            // highlighted, along with its icon and the row view.
            final boolean isSelected = selectedTopics.contains(entity.mTopicName);
            nameView.setSelected(isSelected);
            this.iconView.setSelected(isSelected);
            itemView.setSelected(isSelected);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder<MomentData.Topic> {
        public TextView titleView;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv);
        }

        /**
         * Nothing is bound, so the header shows its layout as inflated.
         */
        @Override
        public void bind(int position, MomentData.Topic data) {

        }
    }
}
