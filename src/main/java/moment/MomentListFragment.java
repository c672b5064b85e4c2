/*
 * Moment list screen: it inflates a swipe-refresh list layout, reports the screen name
 * "new_moment", and supplies three presenters bound to this fragment.
 */
package moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.newmoment.NewMomentPresenter;
import com.meldenex.social.ui.moment.tab.MomentSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;

import java.util.List;

import app.base2.BaseFragment;

public class MomentListFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moment_swipe_refresh_list, container, false);
    }

    @Override
    public String getScreenName() {
        return "new_moment";
    }

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Returns an unmodifiable list, so callers cannot add or remove presenters. Each presenter
        // receives this fragment in its constructor.
        return ListUtils.listOf(
                new CheckScorePresenter(this),
                new MomentSayHiPresenter(this),
                new NewMomentPresenter(this)
        );
    }
}
