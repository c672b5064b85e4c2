/*
 * Shows the comment-publishing screen for one moment. onCreate takes the moment from the host
 * activity's "MOMENT" extra and puts it into this fragment's MomentDetailViewModel. getPresenters
 * supplies the comment-publishing and emoji presenters, each built with this fragment.
 */
package app.moment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.detail.PublishCommentPresenter;
import com.meldenex.social.ui.moment.detail.presenter.EmojiPresenter;
import com.meldenex.social.util.ActivityExtras;

import java.util.List;

public class PublishCommentFragment extends BaseFragment {
    public MomentDetailViewModel viewModel;

    @Override
    public @Nullable
    List<BasePresenter> getPresenters() {
        return PairListHelper.listOf(
                new PublishCommentPresenter(this),
                new EmojiPresenter(this)
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the host activity is finished and onCreate returns early, which
        // leaves viewModel null.
        MomentData momentData = ActivityExtras.getParcelableExtra(requireActivity(), "MOMENT", (MomentData) null);
        if (momentData == null) {
            finishHostActivity();
            return;
        }
        // The ViewModel is scoped to this fragment, so it survives configuration changes but is a
        // separate instance from any scoped to the activity. postValue delivers the moment later
        // on the main thread, so observers see it only after onCreate returns.
        viewModel = new ViewModelProvider(this).get(MomentDetailViewModel.class);
        viewModel.getMomentData().postValue(momentData);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_comment_activity, container, false);
    }
}
