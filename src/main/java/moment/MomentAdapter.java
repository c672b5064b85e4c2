/*
 * Feeds moment feed rows to a RecyclerView on top of the shared moment list adapter. Regular rows
 * are built as feed view holders, and footer and empty rows are left to the parent class. After
 * the parent binds the footer, this class trims which status texts it shows.
 */
package moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.ui.moment.tab.recommend.MomentFeedViewHolder;

import app.base.MomentFullListener;
import app.base.MomentListAdapter;

import app.base2.BaseViewHolder;

public class MomentAdapter extends MomentListAdapter {
    public MomentAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener) {
        super(presenter, actionListener);
        // An empty list shows this layout instead of blank space.
        setEmptyLayout(R.layout.new_moment_emp);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<MomentData> holder, int position) {
        // The parent binds first, so the visibility changes below override whatever it set on the
        // footer.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LoadMoreAdapter.BottomLoadViewHolder) {
            LoadMoreAdapter.BottomLoadViewHolder holder1 = (LoadMoreAdapter.BottomLoadViewHolder) holder;
            // While a page is loading, the no-more-data text is hidden so it does not show beside
            // the load in progress.
            if (this.loadingStatus2 == ELoadingStatus.LOADING) {
                holder1.noMoreText.setVisibility(View.GONE);
            }
            // The loading text is hidden in every state, including while loading.
            holder1.loadingText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 底部加载和空布局类型交给父类处理
        if (viewType == 11343063 || viewType == 11343047) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            // Each feed holder gets the presenter, the action listener, this adapter and the view
            // type. The inflated row is not attached to the parent because RecyclerView adds it
            // itself.
            final BaseViewHolder<MomentData> holder = new MomentFeedViewHolder(presenter, mLayoutInflater.inflate(R.layout.moment_recommend_item, parent, false), actionListener, this, viewType);
            return holder;
        }
    }
}
