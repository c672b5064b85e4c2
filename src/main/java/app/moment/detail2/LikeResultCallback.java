/*
 * Receives the outcome of a moment like toggle started from the detail header. On success the
 * presenter reports the moment result. On failure it stops the like animation and rebinds the
 * header row from the moment's state.
 */
package app.moment.detail2;

import android.view.View;

import app.base.MomentHelper;

public class LikeResultCallback implements MomentHelper.LikeCallback {
    private final MomentCommentAdapter.HeaderViewHolder headerHolder;

    public LikeResultCallback(MomentCommentAdapter.HeaderViewHolder holder) {
        this.headerHolder = holder;
    }

    @Override
    public void onSuccess() {
        headerHolder.getOuter().presenter.returnMomentResult();
    }

    @Override
    public void onFailure() {
        // A detached fragment has no views to reset, so a failure is ignored then.
        if (!headerHolder.getOuter().presenter.getFragment().isAdded()) {
            return;
        }
        if (headerHolder.likeAnimation != null) {
            headerHolder.likeAnimation.cancelAnimation();
            headerHolder.likeAnimation.setVisibility(View.GONE);
            headerHolder.likeAnimation.setProgress(0.0f);
        }
        headerHolder.getOuter().presenter.adapter.notifyItemChanged(headerHolder.getAbsoluteAdapterPosition());
    }
}
