/*
 * Applies a successful comment deletion to the presenter's comment list, and on failure only shows
 * an error. A reply, marked by a non-null parent link, is removed through the adapter. A top-level
 * comment is removed with every row whose parent link points to it. The moment's comment count
 * then drops by one and the count label is refreshed.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.moment.detail2.MomentCommentAdapter;

public class DeleteCommentCallback extends ResultCallback<BaseResponse> {
    private final CommentData comment;
    private final MomentDetailLoadPresenter presenter;
    private final int position;

    public DeleteCommentCallback(MomentDetailLoadPresenter presenter, CommentData comment,
                                 int position) {
        this.presenter = presenter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onSuccess(@NonNull BaseResponse data) {
        // 删除的是二级评论
        if (comment.mParentCommentData != null) {
            presenter.adapter.removeItem(position, comment);
        }
        // 删除的是一级评论
        else {
            // 移除其对应的二级评论
            for (int i = presenter.adapter.getItems().size() - 1; i > position; i--) {
                if (presenter.adapter.getItem(i) != null
                        && presenter.adapter.getItem(i).mParentCommentData == comment) {
                    presenter.adapter.getItems().remove(i);
                }
            }
            presenter.adapter.getItems().remove(comment);
            presenter.adapter.notifyDataSetChanged();
            presenter.moment.mCommentCnt--;
            presenter.commentCountView.setText(
                    MomentCommentAdapter.formatCount(presenter.moment.mCommentCnt, "首评"));
        }
        ToastUtil2.showToast("评论已删除");
    }

    @Override
    public void onError(@NonNull Throwable e) {
        NetErrorUtil.showErrorRes(e, R.string.social_request_failed);
    }
}
