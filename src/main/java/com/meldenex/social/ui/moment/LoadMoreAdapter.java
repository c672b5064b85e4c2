/*
 * Extends a list adapter with one extra footer row after the items, whose look follows
 * loadingStatus: a spinner, a tap-to-load prompt, a failure message that retries on tap, an
 * end-of-list hint, or an optional empty-state layout. Subclasses give view types for real rows
 * through resolveItemType and build their own holders, passing the footer and empty types on to
 * onCreateViewHolder here. Callers change the footer through setLoadingStatus or
 * setShowNoMoreHint, and each rebinds only the footer position. Taps on the footer go to
 * presenter.loadPageByClick.
 */
package com.meldenex.social.ui.moment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import com.meldenex.social.R;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.util.ClickUtils;

public abstract class LoadMoreAdapter<T, VH extends BaseViewHolder<T>> extends BaseListAdapter<T, VH> {

    public static final int TYPE_DEFAULT = 18;
    /**
     * The footer and empty view types must not match any value a subclass returns from
     * resolveItemType, since rows are told apart by type alone.
     */
    public static final int TYPE_LOADING = 11343063;
    public static final int TYPE_EMPTY = 11343047;
    /**
     * Zero means no empty layout, so the footer stays a BottomLoadViewHolder even when nothing was
     * loaded.
     */
    public int emptyLayoutRes;
    public boolean showNoMoreHint = true;
    /**
     * Starts null, which the footer binds like any state that is neither failed nor final: no
     * spinner, and a tap loads the next page.
     */
    public ELoadingStatus loadingStatus;
    @NonNull
    public final PageLoadPresenter presenter;

    public LoadMoreAdapter(PageLoadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer, and it is counted even when the list is empty, so an
        // empty list still has one row.
        return super.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions past the items are the footer. Example: with three items, position 3 is the
        // footer. With NO_MORE_DATA, an empty layout set and all three items null, it gets
        // TYPE_EMPTY, but one non-null item makes it TYPE_LOADING.
        if (position >= this.items.size()) {
            if (loadingStatus == ELoadingStatus.NO_MORE_DATA && emptyLayoutRes != 0) {
                for (T item : this.items) {
                    if (item != null) {
                        return TYPE_LOADING;
                    }
                }
                return TYPE_EMPTY;
            }
            return TYPE_LOADING;
        }
        return resolveItemType(position);
    }

    public abstract int resolveItemType(int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The base binding runs first. The footer's visibilities are then set on every bind,
        // because recycled holders keep the previous state's settings.
        super.onBindViewHolder(holder, position);
        if (holder instanceof BottomLoadViewHolder) {
            BottomLoadViewHolder bottomHolder = (BottomLoadViewHolder) holder;
            if (loadingStatus == ELoadingStatus.LOAD_FAILED) {
                bottomHolder.noMoreText.setVisibility(View.VISIBLE);
                bottomHolder.noMoreText.setText(R.string.social_load_failed_try_later);
                bottomHolder.loadingView.setVisibility(View.GONE);
                bottomHolder.loadingText.setVisibility(View.GONE);
                ClickUtils.setDebouncedClickListener(bottomHolder.root, this::onRetryClick);
            } else if (loadingStatus != ELoadingStatus.NO_MORE_DATA) {
                bottomHolder.noMoreText.setVisibility(View.GONE);
                boolean itemEmpty = true;
                for (T item : this.items) {
                    if (item != null) {
                        itemEmpty = false;
                        break;
                    }
                }
                // The spinner shows only while LOADING with at least one non-null item. Otherwise
                // the footer is a tap target, so an empty or all-null list keeps a visible,
                // clickable prompt even while loading.
                if (itemEmpty || loadingStatus != ELoadingStatus.LOADING) {
                    ClickUtils.setDebouncedClickListener(bottomHolder.root, this::onLoadMoreClick);
                    bottomHolder.loadingView.setVisibility(View.GONE);
                } else {
                    bottomHolder.loadingView.setVisibility(View.VISIBLE);
                }
                bottomHolder.loadingText.setVisibility(View.VISIBLE);
            } else if (!items.isEmpty() || emptyLayoutRes == 0) {
                if (showNoMoreHint) {
                    bottomHolder.noMoreText.setVisibility(View.VISIBLE);
                    bottomHolder.noMoreText.setText(R.string.social_no_more_item);
                } else {
                    // INVISIBLE rather than GONE keeps the footer's height when the hint is turned
                    // off.
                    bottomHolder.noMoreText.setVisibility(View.INVISIBLE);
                }
                bottomHolder.loadingView.setVisibility(View.GONE);
                bottomHolder.loadingText.setVisibility(View.GONE);
            }
        }
    }

    public final void onRetryClick(View view) {
        presenter.loadPageByClick();
    }

    public final void onLoadMoreClick(View view) {
        presenter.loadPageByClick();
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The (VH) casts are unchecked and rely on subclasses binding VH to a BaseViewHolder of
        // their item type.
        if (viewType == TYPE_EMPTY) {
            if (emptyLayoutRes != 0) {
                // The empty-state holder binds nothing, so its layout is shown as inflated.
                return (VH) new BaseViewHolder<T>(LayoutInflater.from(parent.getContext()).inflate(emptyLayoutRes, parent, false)) {
                    @Override
                    public void bind(int position, T item) {
                    }
                };
            }
            return (VH) new BottomLoadViewHolder<T>(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_list_item_bottom_load, parent, false));
        } else if (viewType == TYPE_LOADING) {
            return (VH) new BottomLoadViewHolder<T>(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_list_item_bottom_load, parent, false));
        }
        return null;
    }

    public void setEmptyLayout(int emptyLayoutRes) {
        this.emptyLayoutRes = emptyLayoutRes;
    }

    public void setLoadingStatus(ELoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
        // The footer sits at the base count, so only that row is rebound.
        notifyItemChanged(super.getItemCount());
    }

    public void setShowNoMoreHint(boolean showNoMoreHint) {
        if (this.showNoMoreHint != showNoMoreHint) {
            this.showNoMoreHint = showNoMoreHint;
            // Rebinds only the footer, and only when the flag actually changes.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Binding here is a no-op, because the adapter's onBindViewHolder sets every footer view from
     * loadingStatus.
     */
    public static class BottomLoadViewHolder<T> extends BaseViewHolder<T> {
        public final View root;
        public final TextView loadingText;
        public final TextView noMoreText;
        public final View dividerLine;
        public final View loadingView;

        public BottomLoadViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            loadingView = itemView.findViewById(R.id.loading_view);
            loadingText = itemView.findViewById(R.id.loading_tv);
            noMoreText = itemView.findViewById(R.id.no_more_data_tv);
            dividerLine = itemView.findViewById(R.id.divide_line);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position, T data) {
        }
    }
}
