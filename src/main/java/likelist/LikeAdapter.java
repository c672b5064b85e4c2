/*
 * A paged adapter over LikeMessageData built on LoadMoreAdapter. resolveItemType reports
 * TYPE_DEFAULT for every position, and onCreateViewHolder turns that type into a LikeViewHolder,
 * passing along the presenter and the receive flag.
 */
package likelist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base2.BaseViewHolder;

/**
 * Paged list of like messages. Every row uses view type 18.
 */
public class LikeAdapter extends LoadMoreAdapter<LikeMessageData, BaseViewHolder<LikeMessageData>> {
    /**
     * True for likes others gave the user's moments, false for likes the user gave.
     */
    public final boolean isReceiveMode;

    /**
     * The flag is fixed for the adapter's life; it only picks the status text each holder sets at
     * creation.
     */
    public LikeAdapter(@NonNull PageLoadPresenter presenter, boolean isReceiveMode) {
        super(presenter);
        this.isReceiveMode = isReceiveMode;
    }

    @Override
    public int resolveItemType(int position) {
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public BaseViewHolder<LikeMessageData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DEFAULT) {
            return new LikeViewHolder(presenter,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_like_list_item, parent, false),
                    isReceiveMode);
        }
        // Any other view type is left to LoadMoreAdapter to build.
        return super.onCreateViewHolder(parent, viewType);
    }
}
