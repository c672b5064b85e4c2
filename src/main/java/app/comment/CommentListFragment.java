/*
 * Inflates a single-list layout and registers one CommentMessageLoadPresenter bound to this
 * fragment.
 */
package app.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.msg.comment.CommentMessageLoadPresenter;

import java.util.List;

public class CommentListFragment extends BaseFragment {

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Each call builds a new presenter, so repeated calls return different instances.
        return ListUtils.listOf(new CommentMessageLoadPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_list_fragment, container, false);
    }
}
