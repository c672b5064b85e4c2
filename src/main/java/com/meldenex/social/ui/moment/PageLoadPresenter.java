/*
 * Drives page-by-page loading of a list into a LoadMoreAdapter. Subclasses supply the request, the
 * adapter and how each response is merged. A load starts in tryLoadPage, reached through
 * loadNextPage (scrolling, resume, refresh) or loadPageByClick (a user tap). loadPage then asks
 * for page mCurrentPage + 1, and the result ends in onLoadSuccess or onLoadFailed. mCurrentPage,
 * mIsLoading, mLoadingStatus and mCall are the shared state: mCall marks the one request whose
 * result is still accepted, and mLoadingStatus is copied onto the adapter so it can show the
 * loading, failed or end-of-list state.
 */
package com.meldenex.social.ui.moment;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

import app.base2.BaseFragment;
import app.base2.BaseListAdapter;

import retrofit2.Call;

public abstract class PageLoadPresenter<T extends BaseResponse> extends BasePresenter {

    public static final int PAGE_SIZE = 10;

    /**
     * True from loadPage until the accepted request succeeds, fails or is cancelled; tryLoadPage
     * refuses to start a second load while it is set.
     */
    public boolean mIsLoading;
    /**
     * Last page loaded successfully, with 0 meaning none yet; the next request is always
     * mCurrentPage + 1.
     */
    public int mCurrentPage;
    public ELoadingStatus mLoadingStatus = ELoadingStatus.NORMAL;

    /**
     * The newest request; callbacks from any other call are ignored, so a cancelled or replaced
     * request cannot write into the list.
     */
    public Call<T> mCall;

    public PageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    public void cancelLoad() {
        // Acts only on a call that was already enqueued; it clears mIsLoading so the next
        // tryLoadPage can start a new request at once.
        if (mCall != null && mCall.isExecuted()) {
            mCall.cancel();
            mIsLoading = false;
            final LoadMoreAdapter adapter = getAdapter();
            if (adapter != null) {
                mLoadingStatus = ELoadingStatus.NORMAL;
                adapter.setLoadingStatus(mLoadingStatus);
            }
        }
    }

    public boolean isShowLoadingDialog() {
        return false;
    }

    public void loadPage(final LoadMoreAdapter adapter, final boolean isViewMore) {
        // The status is set on the adapter before the request is made, so the adapter shows
        // loading even if the call fails right away.
        adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.LOADING);
        mIsLoading = true;
        final int nextPage = mCurrentPage + 1;
        Log.verbose(TAG6, "load page " + nextPage);

        final Call<T> call = createCall(nextPage);

        final ResultCallback<T> callback = new ResultCallback<T>() {
            @Override
            public void onSuccess(@NonNull T response) {
                // Drops a late success: after refresh has reset mCurrentPage to 0 and started a
                // new page 1, an old page-3 reply fails both checks (0 + 1 != 3, and call !=
                // mCall).
                if (mCurrentPage + 1 == nextPage && call == mCall) {
                    PageLoadPresenter.this.onLoadSuccess(adapter, nextPage, response);
                }
            }

            @Override
            public void onError(@NonNull Throwable err) {
                // Only the call identity is checked here; onLoadFailed checks the page number
                // itself.
                if (call != mCall) {
                    return;
                }
                onLoadFailed(adapter, nextPage, isViewMore, err);
            }
        };
        // Assigned after the callback is built but before enqueue, so the comparisons in the
        // callback already see this call as current.
        mCall = call;


        // By default only the first page (nextPage 1) goes through CallWithLoading, bound to the
        // fragment lifecycle; cancelling its dialog resets state through onLoadCancelled.
        if (needsLoadingDialog(nextPage)) {
            new CallWithLoading<>(call, fragment.getChildFragmentManager(),
                    isShowLoadingDialog(), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadCancelled();
                }
            }).enqueue(fragment.getLifecycle(), callback);
        } else {
            // Later pages are enqueued directly and bound to the fragment's stop.
            fragment.bindToStop(call);
            call.enqueue(callback);
        }

    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void onLoadCancelled() {
        mIsLoading = false;
        mLoadingStatus = ELoadingStatus.NORMAL;
        getAdapter().setLoadingStatus(mLoadingStatus);
    }

    public abstract RecyclerView findRecyclerView(View root);

    public abstract Call<T> createCall(final int page);

    public void handleLoadError(Throwable err) {
        Log.errorWithCrashLog(TAG6, "handleLoadError err", err);
    }

    public boolean needsLoadingDialog(int nextPage) {
        // Values of 0 or less also count as a first page.
        return nextPage <= 1;
    }

    public void loadNextPage() {
        tryLoadPage(false);
    }

    /**
     * isViewMore records whether a user asked for the load; on failure it decides whether an error
     * message is shown.
     */
    public void tryLoadPage(final boolean isViewMore) {
        if (mIsLoading) {
            Log.verbose(TAG6, "mIsLoading return");
            return;
        }

        // Once a response has reported the end of the list, nothing more loads until refresh or
        // onResume sets the status back to NORMAL.
        if (mLoadingStatus == ELoadingStatus.NO_MORE_DATA) {
            Log.verbose(TAG6, "no more data return");
            return;
        }
        if (!fragment.isAdded()) {
            Log.verbose(TAG6, "!fragment.isAdded return");
            return;
        }

        final LoadMoreAdapter adapter = getAdapter();
        if (adapter == null) {
            Log.verbose(TAG6, "adapter is null return");
            return;
        }
        loadPage(adapter, isViewMore);
    }

    public void loadPageByClick() {
        Log.verbose(TAG6, "load page by click");
        tryLoadPage(true);
    }

    public boolean shouldLoadMore(final RecyclerView recyclerView) {
        LinearLayoutManager layoutManager;
        // After a failure, scrolling no longer triggers loads; a retry has to come from
        // loadPageByClick, onResume or refresh.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && mLoadingStatus != ELoadingStatus.LOAD_FAILED) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            return false;
        }
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final BaseListAdapter adapter = getAdapter();
        // Fires within five items of the end. Example: 30 items, first visible at 20, 6 attached
        // children gives 26 >= 25, so it loads. firstVisibleItemPosition is -1 when nothing is
        // laid out, which fails the check.
        if ((childCount + firstVisibleItemPosition >= itemCount - 5) && firstVisibleItemPosition >= 0 && adapter != null
                && adapter.hasNonNullItem()) {
            return true;
        }
        return false;
    }

    public abstract LoadMoreAdapter getAdapter();

    public final void onLoadFailed(final LoadMoreAdapter adapter, final int nextPage, final boolean isViewMore, @NonNull Throwable err) {
        Log.errorWithCrashLog(TAG6, "load page " + nextPage + " err.", err);
        // A failure for a page that is no longer the next one is logged and then ignored.
        if (mCurrentPage + 1 != nextPage) {
            return;
        }
        mIsLoading = false;
        // The message appears only for a load the user started or for the first page; background
        // scroll loads fail silently apart from the LOAD_FAILED status.
        if (isViewMore || nextPage == 1) {
            NetErrorUtil.showErrorRes(err, R.string.social_load_data_failed);
        }

        adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.LOAD_FAILED);

        handleLoadError(err);
    }

    public abstract void handleLoadResponse(T data, int nextPage);

    public abstract boolean hasNoMoreData(@NonNull T response);

    public void onLoadSuccess(final LoadMoreAdapter adapter, final int nextPage, @NonNull T response) {
        Log.verbose(TAG6, "load page " + nextPage + " success.");
        // Advanced before handleLoadResponse runs, so subclasses see the new page as current.
        mCurrentPage = nextPage;
        // The item counts before and after merging are only logged.
        final int oldItemCnt = adapter.getItemCount();

        handleLoadResponse(response, nextPage);

        final int newCnt = adapter.getItemCount();
        Log.verbose(TAG6, "handleLoadResponse oldItemCnt:" + oldItemCnt + " newCnt:" + newCnt);

        // The subclass decides whether the list has ended; NO_MORE_DATA then blocks every later
        // tryLoadPage.
        if (hasNoMoreData(response)) {
            Log.verbose(TAG6, "no more");
            adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.NO_MORE_DATA);
        } else {
            Log.verbose(TAG6, "has more");
            adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.NORMAL);
        }
        // Cleared last, so nothing can start another load while the status is still being updated.
        mIsLoading = false;
    }

    public void refresh() {
        // The next request becomes page 1. An in-flight load is cancelled first so that
        // loadNextPage can start the page 1 request right away.
        cancelLoad();
        mCurrentPage = 0;
        // Clears NO_MORE_DATA or LOAD_FAILED; otherwise tryLoadPage would return early.
        mLoadingStatus = ELoadingStatus.NORMAL;
        loadNextPage();
    }


    @Override
    public void onResume() {
        super.onResume();
        final BaseListAdapter adapter = getAdapter();
        if (adapter != null) {
            boolean hasNonNullItem = adapter.hasNonNullItem();
            // Retries after a failure, or when the adapter has no non-null item. The page is reset
            // to 0 only in the second case, so a failed page 3 with items already shown retries
            // page 3.
            if (!mIsLoading && (mLoadingStatus == ELoadingStatus.LOAD_FAILED || !hasNonNullItem)) {
                Log.verbose(TAG6, "load page by resume");
                mLoadingStatus = ELoadingStatus.NORMAL;
                if (!hasNonNullItem) {
                    mCurrentPage = 0;
                }
                loadNextPage();
            }
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // Subclasses may return null, and then no scroll-driven loading is attached.
        final RecyclerView recyclerView = findRecyclerView(rootView);
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                } else {
                    return;
                }
                layoutManager.getChildCount();
                layoutManager.getItemCount();
                layoutManager.findFirstVisibleItemPosition();
                if (shouldLoadMore(recyclerView)) {
                    // Posting runs the load after this scroll callback returns, not inside it;
                    // repeated posts are filtered by the mIsLoading check in tryLoadPage.
                    recyclerView.post(this::loadMore);
                }
            }

            public final void loadMore() {
                Log.verbose(TAG6, "load page by scroll");
                loadNextPage();
            }
        });
    }
}
