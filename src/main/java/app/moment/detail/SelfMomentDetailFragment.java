/*
 * Reuses MomentDetailFragment's layout with four presenters instead of six. CheckScorePresenter
 * and MomentSayHiPresenter are dropped, and SelfMomentDetailLoadPresenter replaces
 * MomentDetailLoadPresenter. The title, comment and emoji presenters stay.
 */
package app.moment.detail;

import androidx.annotation.Nullable;

import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.detail.presenter.EmojiPresenter;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailCommentPresenter;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailTitlePresenter;
import com.meldenex.social.ui.moment.detail.presenter.SelfMomentDetailLoadPresenter;

import java.util.List;

public class SelfMomentDetailFragment extends MomentDetailFragment {
    @Override
    public @Nullable
    List<BasePresenter> getPresenters() {
        return QuadListHelper.listOf(
                new MomentDetailTitlePresenter(this),
                new MomentDetailCommentPresenter(this),
                new SelfMomentDetailLoadPresenter(this),
                new EmojiPresenter(this)
        );
    }

}
