/*
 * Hosts the moment detail screen. It inflates moment_detail_fragment and gives BaseFragment six
 * presenters, each built with this fragment: score check, say-hi, title, comments, loading and
 * emoji. The fragment has no logic of its own beyond supplying the layout and the presenters.
 */
package app.moment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.detail.presenter.EmojiPresenter;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailCommentPresenter;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailLoadPresenter;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailTitlePresenter;
import com.meldenex.social.ui.moment.tab.MomentSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;

import java.util.List;

public class MomentDetailFragment extends BaseFragment {
    @Override
    public @Nullable
    List<BasePresenter> getPresenters() {
        // SixListHelper packs the six presenters into one list in this order.
        // SelfMomentDetailFragment overrides this method with a smaller set and keeps the same
        // layout.
        return SixListHelper.listOf(
                new CheckScorePresenter(this),
                new MomentSayHiPresenter(this),
                new MomentDetailTitlePresenter(this),
                new MomentDetailCommentPresenter(this),
                new MomentDetailLoadPresenter(this),
                new EmojiPresenter(this)
        );
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moment_detail_fragment, container, false);
    }
}
