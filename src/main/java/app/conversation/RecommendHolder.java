/*
 * Holds the recommendation header of the conversation list: a horizontal list of recommended users
 * plus a ViewFlipper cycling through pelnoVel items. The constructor wires the list adapter, its
 * click listener and the swipe-layout exclusion. bind rebuilds the flipper only when the item list
 * changed. Every path that posts flipRunnable first removes it, so at most one flip is pending on
 * the main handler. A user tap tracks an event and opens a chat, and a tap on the flipper group
 * opens the item currently shown.
 */
package app.conversation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.ImRecommendPelnoVelItem;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import app.base2.BaseViewHolder;

public class RecommendHolder extends BaseViewHolder<List<UserProfile>> {
    public static final String TAG = "SocialConversationRecommendHolder";
    public Activity activity;
    public boolean flipEnabled;
    @NonNull
    public final List<ImRecommendPelnoVelItem> pelnoVelData;
    @NonNull
    public final List<ImRecommendPelnoVelItem> pelnoVelItems = new ArrayList<>();
    public View pelnoVelGroup;
    public ViewFlipper viewFlipper;
    public LayoutInflater inflater;

    /**
     * 翻卡循环任务，每 2.5 秒自动翻到下一项，
     * 依赖 {@link #pelnoVelItems} 数据源和 {@link #viewFlipper} UI组件保持一致，
     */
    public Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops when the group is hidden or flipping is disabled, and it does not
            // reschedule itself, so startFlipping or rebuildViews must restart it.
            final boolean empty = pelnoVelGroup==null || pelnoVelGroup.getVisibility() != View.VISIBLE;
            final boolean disabled = !flipEnabled;
            if(empty||disabled) return;

            viewFlipper.showNext();

            MainThreadPoster.getMainHandler().removeCallbacks(flipRunnable);
            MainThreadPoster.getMainHandler().postDelayed(flipRunnable, 2500L);
        }
    };

    public RecommendHolder(Activity activity, @NonNull View itemView, RecommendAdapter adapter, @NonNull List<ImRecommendPelnoVelItem> pelnoVelData) {
        super(itemView);
        this.activity = activity;

        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new RecommendItemClickListener(this, activity));

        // Looked up on the activity rather than the row, and may be absent there; when present,
        // the list is registered as an excluded view of the swipe layout.
        SwipeLayout swipeLayout = activity.findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(recyclerView);
        }

        this.pelnoVelData = pelnoVelData;
        pelnoVelGroup = itemView.findViewById(R.id.pelnoVelGroup);
        viewFlipper = itemView.findViewById(R.id.viewFlipper);
        ClickUtils.setDebouncedClickListener(pelnoVelGroup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPelnoVelPage();
            }
        });
        inflater = LayoutInflater.from(activity);
    }

    public static void dispatchItemClick(RecommendHolder holder, Activity activity, View itemView, int position, UserProfile data) {
        holder.handleItemClick(activity, itemView, position, data);
    }

    @Override
    public void bind(int position, List<UserProfile> item) {
        // The profile list passed in is not used here; profiles reach the adapter given to the
        // constructor, and only the flipper is rebuilt.
        rebuildViews();
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    /**
     * Restarts the 2.5 s wait from zero. It posts even while flipping is disabled, but the
     * runnable then returns without flipping.
     */
    public void startFlipping() {
        MainThreadPoster.getMainHandler().removeCallbacks(flipRunnable);
        MainThreadPoster.getMainHandler().postDelayed(flipRunnable, 2500L);
    }

    public void stopFlipping() {
        MainThreadPoster.getMainHandler().removeCallbacks(flipRunnable);
    }

    public final void handleItemClick(Activity activity, View itemView, int position, UserProfile data) {
        trackRecommendClick(activity, position, data);
    }

    /**
     * Logs, sends the top_msg_box_click event with the candidate's ID and reason, then opens a
     * chat with that user.
     */
    public final void trackRecommendClick(Activity activity, int position, UserProfile data) {
        Log.verbose(TAG, "onRecommendItemClicked " + position + " " + data.mNickname);

        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", data.mId);
        params.put("reason", data.mImRecommendReason);
        EventTracker.trackPageWithParams(activity, "top_msg_box_click", params);
        IMUtils.chatWithUser(activity, String.valueOf(data.mId), null, data, null);
    }

    public final void openPelnoVelPage() {
        // Null items get no flipper child, so the displayed child is matched to the n-th non-null
        // item, and nothing opens when no item matches.
        final int index = viewFlipper.getDisplayedChild();
        ImRecommendPelnoVelItem item = null;
        int count = 0;
        for (ImRecommendPelnoVelItem candidate : pelnoVelItems) {
            if (candidate == null) continue;
            if (count++ == index) { item = candidate; break; }
        }
        if(item == null) return;
        ActivityUtil.openScheme(activity, "social://home?tab=pelnovel&pelnoVelId=" + item.pelnoVelId, null);
    }

    public final void rebuildViews(){
        // Equal data keeps the existing children and the displayed position, so rebinding doesn't
        // reset the flipper.
        final boolean equals = CollectionUtils.isEqual(pelnoVelData, pelnoVelItems);
        final boolean skip = equals;
        if(!skip){
            pelnoVelItems.clear(); pelnoVelItems.addAll(pelnoVelData);
            viewFlipper.removeAllViews();
            // Hidden first and shown again only by a non-null item. For example, [null, a, null,
            // b] yields two children and a visible group, while an empty or all-null list leaves
            // the group gone.
            pelnoVelGroup.setVisibility(View.GONE);
            for (ImRecommendPelnoVelItem item : pelnoVelItems) {
                if(item == null) continue;
                View pelnoVelView = inflater.inflate(R.layout.social_conversation_list_item_recommend_pelnovel, viewFlipper, false);
                TextView content = pelnoVelView.findViewById(R.id.pelnoVelContent);
                content.setText(item.content);
                ImageView userIcon = pelnoVelView.findViewById(R.id.pelnoVelUserIcon);
                Glide.with(userIcon).load(item.avatar).placeholder(R.drawable.avatar_default).into(userIcon);
                viewFlipper.addView(pelnoVelView);
                pelnoVelGroup.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when nothing was rebuilt, resetting the timer to 2.5 s; no flip is scheduled
        // while the group is gone.
        MainThreadPoster.getMainHandler().removeCallbacks(flipRunnable);
        if (pelnoVelGroup.getVisibility() == View.VISIBLE) {
            MainThreadPoster.getMainHandler().postDelayed(flipRunnable, 2500L);
        }
    }
}
