/*
 * Adapter for the paged moment list that picks a row variant from each moment's image count and
 * builds MomentViewHolder rows for it. It extends the load-more adapter, which receives the
 * presenter. For ordinary rows the view type number goes to the holder, which passes it on to its
 * image grid together with a fixed side padding. The same actionListener instance is handed to
 * every holder created here.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;

import adapter.HolderConfig;
import app.base2.BaseViewHolder;

public class MomentListAdapter extends LoadMoreAdapter<MomentData, BaseViewHolder<MomentData>>
        implements HolderConfig {

    public static final int VIEW_TYPE_ONE_IMAGE = 1;
    public static final int VIEW_TYPE_TWO_IMAGES = 2;
    public static final int VIEW_TYPE_THREE_IMAGES = 3;
    public static final int VIEW_TYPE_FOUR_IMAGES = 4;
    public static final int VIEW_TYPE_FIVE_IMAGES = 5;
    public static final int VIEW_TYPE_OTHER = 6;

    public ELoadingStatus loadingStatus2 = ELoadingStatus.NORMAL;
    @NonNull
    public final MomentFullListener actionListener;

    public MomentListAdapter(@NonNull PageLoadPresenter presenter,
                             @NonNull MomentFullListener actionListener) {
        super(presenter);
        this.actionListener = actionListener;
    }

    @Override
    public int resolveItemType(int position) {
        // Maps image count to view type: a moment with 3 images gets type 3, while 0 images or 6
        // and more all share VIEW_TYPE_OTHER.
        int images = CollectionUtils.size(getItem(position).mImageList);
        if (images == 1) {
            return VIEW_TYPE_ONE_IMAGE;
        } else if (images == 2) {
            return VIEW_TYPE_TWO_IMAGES;
        } else if (images == 3) {
            return VIEW_TYPE_THREE_IMAGES;
        } else if (images == 4) {
            return VIEW_TYPE_FOUR_IMAGES;
        } else if (images == 5) {
            return VIEW_TYPE_FIVE_IMAGES;
        } else {
            return VIEW_TYPE_OTHER;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // these two view types are created by the base adapter
        if (viewType != 11343063
                && viewType != 11343047) {
            // The adapter passes itself as the holder's HolderConfig so the date header can read
            // the previous item; the 40dp side padding is later subtracted from the screen width
            // for topic tags.
            return new MomentViewHolder(presenter,
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.moment_list_item, parent, false
                    ),
                    actionListener,
                    this,
                    viewType,
                    ViewUtil.dpToPx(40)
            );
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
