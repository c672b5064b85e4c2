/*
 * Fragment that inflates the message_history layout and hands its behaviour to one
 * MessageHistoryPresenter. The presenter is returned through getPresenters as a one-element list.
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
import com.meldenex.social.ui.moment.MessageHistoryPresenter;

import java.util.List;

import app.base2.BaseFragment;

public class MessageHistoryFragment extends BaseFragment {

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Each call builds a new presenter and wraps it with SinglePresenterLists.
        return SinglePresenterLists.listOf(new MessageHistoryPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_history, container, false);
    }
}
