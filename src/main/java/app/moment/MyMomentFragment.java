/*
 * Fragment for the current user's own moment list: it supplies a load presenter and a title
 * presenter, each built with this fragment, and inflates the list layout they work on.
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
import com.meldenex.social.ui.moment.list.presenter.SelfMomentListLoadPresenter;
import com.meldenex.social.ui.moment.list.presenter.SelfMomentListTitlePresenter;

import java.util.List;

import app.base2.BaseFragment;

/**
 * The current user's own moment list, with the self title bar (publish) and the message entries.
 */
public class MyMomentFragment extends BaseFragment {
    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // A new pair of presenters is created on each call, with the load presenter listed first.
        return ListOfTwo.listOf(new SelfMomentListLoadPresenter(this), new SelfMomentListTitlePresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.moment_list_fragment, container, false);
    }
}
