/*
 * Inflates the card layout and supplies six presenters, each built on this fragment, for basic
 * info, interests, album, QR code, save and share. The fragment keeps no fields of its own; what
 * each part of the card shows is handled by its presenter.
 */
package mycard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.mycard.MyCardAlbumPresenter;
import com.meldenex.social.ui.mycard.MyCardBasicInfoPresenter;
import com.meldenex.social.ui.mycard.MyCardInterestingPresenter;
import com.meldenex.social.ui.mycard.MyCardQrCodePresenter;
import com.meldenex.social.ui.mycard.MyCardSavePresenter;
import com.meldenex.social.ui.mycard.MyCardSharePresenter;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;

/**
 * The content of a profile card: header, interests, photos and QR code, with save and share. The
 * profile comes from the activity-scoped RecommendProfileViewModel.
 */
public class MyCardContentFragment extends BaseFragment {

    @Override
    public List<BasePresenter> getPresenters() {
        // Each call builds a fresh list and fresh presenters, added in the order shown.
        List<BasePresenter> presenters = new ArrayList<>();
        presenters.add(new MyCardBasicInfoPresenter(this));
        presenters.add(new MyCardInterestingPresenter(this));
        presenters.add(new MyCardAlbumPresenter(this));
        presenters.add(new MyCardQrCodePresenter(this));
        presenters.add(new MyCardSavePresenter(this));
        presenters.add(new MyCardSharePresenter(this));
        return presenters;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment machinery adds the view to the container itself.
        return inflater.inflate(R.layout.mycard_content_fragment, container, false);
    }
}
