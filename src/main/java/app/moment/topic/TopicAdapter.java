/*
 * Shows every topic in one item layout with its name and its moment count. Unlike
 * SuggestionAdapter, it has no special first or last row, so all positions share one view type.
 */
package app.moment.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class TopicAdapter extends BaseListAdapter<MomentData.Topic, BaseViewHolder<MomentData.Topic>> {

    @Override
    public @NonNull
    BaseViewHolder<MomentData.Topic> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TopicAdapter.TopicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic2_item, viewGroup, false));
    }

    /**
     * Static, so it needs no adapter state. Binding writes the name and momentCount followed by
     * the moments suffix.
     */
    public static class TopicViewHolder extends BaseViewHolder<MomentData.Topic> {
        public TextView nameView;
        public TextView countView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv);
            countView = itemView.findViewById(R.id.cnt);
        }

        @Override
        public void bind(int position, MomentData.Topic topic) {
            nameView.setText(topic.mTopicName);
            countView.setText(topic.momentCount + " 条动态");
        }
    }
}
