/*
 * Fragment that inflates the topic_f layout and registers three presenters, CheckScorePresenter,
 * MomentSayHiPresenter and TopicPresenter, in that order. They are returned as an unmodifiable
 * list built by TripleLists.
 */
package moment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.TopicPresenter;
import com.meldenex.social.ui.moment.tab.MomentSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;

import java.util.List;

import app.base2.BaseFragment;

public class TopicFragment extends BaseFragment {

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Each call creates three new presenters. The list keeps them in the order they are given.
        return TripleLists.listOf(new CheckScorePresenter(this), new MomentSayHiPresenter(this),
                new TopicPresenter(this));
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_f, container, false);
    }
}
