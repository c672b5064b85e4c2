/*
 * Shows interest tags as rows, each with a name and an icon loaded by Glide. A row is marked
 * selected when its name is in the selectedNames list the caller passes in. The adapter keeps that
 * list and reads it again on every bind, so a caller changes the list and then calls
 * refreshSelection with the changed name to redraw just that row.
 */
package com.meldenex.social.ui.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class InterestAdapter extends BaseListAdapter<IconTag, InterestAdapter.InterestViewHolder> {
    public class InterestViewHolder extends BaseViewHolder<IconTag> {
        public final ImageView iconView;
        public final TextView nameView;

        public InterestViewHolder(@NonNull View See) {
            super(See);
            iconView = See.findViewById(R.id.interesting_icon);
            nameView = See.findViewById(R.id.interesting_tv);
        }

        @Override
        public void bind(int position, IconTag iconTag) {
            nameView.setText(iconTag.mName);
            Glide.with(context).load(iconTag.mIcon).placeholder(R.drawable.tag_ico_null).into(iconView);
            // A null selectedNames leaves every row unselected.
            view.setSelected(selectedNames != null && selectedNames.contains(iconTag.mName));
            // The last row gets a 68 dp bottom margin instead of 8; for example, with 5 items only
            // position 4 gets 68.
            ViewUtil.setMargins(view, 0, 0, 0, ViewUtil.dpToPx(position == getItemCount() - 1 ? 68 : 8));
        }
    }

    public final Context context;
    public final List<String> selectedNames;

    public InterestAdapter(Context context, List<String> selectedNames) {
        this.context = context;
        this.selectedNames = selectedNames;
    }

    @NonNull
    @Override
    public InterestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.init_interesting_item_v2, parent, false);
        return new InterestViewHolder(inflate);
    }

    public void refreshSelection(String name) {
        // Stops at the first item whose name matches, and if none matches nothing is redrawn.
        for (int i = 0; i < items.size(); i++) {
            if (StringUtil.isEqual(name, items.get(i).mName)) {
                notifyItemChanged(i);
                break;
            }
        }
    }
}
