/*
 * Hosts the moment list screen: it inflates the layout and supplies four presenters built on this
 * fragment, MomentListLoadPresenter, MomentListTitlePresenter, CheckScorePresenter and
 * SayHiPresenter, in that order. Unlike the image picker, it wires no views itself.
 */
package app.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.list.presenter.MomentListLoadPresenter;
import com.meldenex.social.ui.moment.list.presenter.MomentListTitlePresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.ui.recommend.SayHiPresenter;

import java.util.List;

import app.base2.BaseFragment;

public class MomentListFragment extends BaseFragment {
    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Each call creates new presenter instances in an unmodifiable list, and
        // MomentPresenterList throws on a null argument.
        return MomentPresenterList.listOf(new MomentListLoadPresenter(this), new MomentListTitlePresenter(this), new CheckScorePresenter(this), new SayHiPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and the fragment machinery adds
        // it.
        return inflater.inflate(R.layout.moment_list_fragment, container, false);
    }
}
