/*
 * Fragment that shows the topic list in a swipe-refresh layout, driven by one TopicListPresenter.
 * It reports page views to QtTrackAgent under SCREEN_NAME, the same name that getScreenName
 * returns. onResume starts the page and onPause ends it, so each visible period counts as one page
 * session.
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
import com.meldenex.social.ui.moment.TopicListPresenter;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.List;

import app.base2.BaseFragment;

public class TopicListFragment extends BaseFragment {
    /**
     * One constant serves both as the tracking page name and as the base class's screen name, so
     * the two always match.
     */
    private static final String SCREEN_NAME = "topic_page";

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        return SingleItemLists.listOf(new TopicListPresenter(this));
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moment_swipe_refresh_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session once the fragment is no longer in the foreground.
        QtTrackAgent.onPageEnd(SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a page session each time the fragment resumes.
        QtTrackAgent.onPageStart(SCREEN_NAME);
    }
}
