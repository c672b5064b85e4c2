/*
 * Lists topic suggestions for PublishTopicFragment's panel. getItemViewType marks the last
 * position as type 2, so onCreateViewHolder inflates the end layout for it and the item layout for
 * every other row. Rows show the topic name and its moment count. The fragment reference lets the
 * footer holder hide the panel.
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

public class SuggestionAdapter extends BaseListAdapter<MomentData.Topic, BaseViewHolder<MomentData.Topic>> {
    public PublishTopicFragment fragment;

    public SuggestionAdapter(PublishTopicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position matches the custom row that loadTopics appends; with 5 items, position
        // 4 is type 2 and positions 0 to 3 are type 1.
        if(position == getItemCount() - 1){
            return 2;
        }

        return 1;
    }

    @Override
    public @NonNull
    BaseViewHolder<MomentData.Topic> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than 1 gets the end layout.
        if (i == 1) {
            return new SuggestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic2_item, viewGroup, false));
        } else {
            return new SuggestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic2_end, viewGroup, false));
        }
    }

    public class SuggestionViewHolder extends BaseViewHolder<MomentData.Topic> {
        public TextView nameView;
        public TextView countView;

        public SuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv);
            countView = itemView.findViewById(R.id.cnt);
        }

        @Override
        public void bind(int position, MomentData.Topic data) {
            this.nameView.setText(data.mTopicName);
            // The count text is momentCount followed by a suffix meaning moments, so 12 becomes
            // "12 条动态".
            this.countView.setText(data.momentCount + " 条动态");
        }
    }

    public class FooterViewHolder extends BaseViewHolder<MomentData.Topic> {
        public View addView;
        public View closeView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            addView  = itemView.findViewById(R.id.add);
            closeView = itemView.findViewById(R.id.close);
        }

        @Override
        public void bind(int position, MomentData.Topic data) {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.hidePanel();
                }
            });
        }
    }


}
