/*
 * Shows the message screen, which inflates message_fragment and wires two presenters through
 * getPresenters for the base class to use. Each construction queues
 * ConversationRecommendUtil::prefetch on MainThreadPoster with a 3_000 ms delay, so the prefetch
 * is requested before any view exists. onResume and onPause bracket analytics page tracking under
 * one shared page name. Once the view exists, the title layout gets a top margin read from
 * ViewUtil's status bar height.
 */
package app.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.message.MessageSearchPresenter;
import com.meldenex.social.ui.message.NotifyPermissionPresenter;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.MainThreadPoster;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;
import app.conversation.ConversationRecommendUtil;

public class MessageFragment extends BaseFragment {

    public static final String TAG = "MessageFragment";

    public MessageFragment() {
        // Runs on every construction, including re-creation by the system, so each new instance
        // queues its own prefetch.
        MainThreadPoster.postDelayedWhenIdle(ConversationRecommendUtil::prefetch, 3_000);
    }

    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> presenters = new ArrayList<>();

        // Order in the list is the order the base class receives the presenters, and a new list
        // with new presenters is built on each call.
        presenters.add(new NotifyPermissionPresenter(this));
        presenters.add(new MessageSearchPresenter(this));

        return presenters;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume exactly, or the start and end events will
        // not pair up.
        QtTrackAgent.onPageEnd("message_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        QtTrackAgent.onPageStart("message_page");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the application context from SocialApp, not the fragment's, so the height does not
        // depend on this fragment being attached.
        int statusHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getContext());
        View titleLayout = view.findViewById(R.id.title_layout);
        // statusHeight goes in the second margin slot and the other three are 0.
        ViewUtil.setMargins(titleLayout, 0, statusHeight, 0, 0);
    }

}
