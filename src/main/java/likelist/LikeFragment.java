/*
 * A fragment that inflates a single-list layout and returns a one-element presenter list holding a
 * LikeMessageLoadPresenter bound to this fragment.
 */
package likelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.msg.like.LikeMessageLoadPresenter;

import java.util.List;

import app.base2.BaseFragment;
import app.follow.ListUtils;

/**
 * One like list. The IS_RECEIVE_MODE argument (read by the presenter) picks received or posted
 * likes.
 */
public class LikeFragment extends BaseFragment {
    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // A new presenter is built on each call, so two calls yield two separate presenters.
        return ListUtils.singletonList(new LikeMessageLoadPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment machinery adds the view to the container itself.
        return inflater.inflate(R.layout.single_list_fragment, container, false);
    }
}
