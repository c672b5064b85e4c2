/*
 * Screen for follow-me messages. It gives BaseFragment one FollowMeMessageLoadPresenter bound to
 * this fragment and inflates the single_list_fragment layout as its view.
 */
package app.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.msg.follow.followme.FollowMeMessageLoadPresenter;

import java.util.List;

import app.base2.BaseFragment;

public class FollowMessageFragment extends BaseFragment {
    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // A new presenter is built on every call, so the caller should keep the returned list
        // rather than call again.
        return ListUtils.singletonList(new FollowMeMessageLoadPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_list_fragment, container, false);
    }
}
