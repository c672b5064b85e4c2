/*
 * Same screen shell as AlbumFragment with the same album_fragment layout, but the base class
 * receives a single SelfAlbumPresenter bound to this fragment.
 */
package album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.album.SelfAlbumPresenter;

import java.util.Collections;
import java.util.List;

public class SelfAlbumFragment extends BaseFragment {
    @Override
    public List<BasePresenter> getPresenters() {
        // singletonList yields an immutable one-element list, so callers cannot add presenters to
        // it.
        return Collections.singletonList(new SelfAlbumPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_fragment, container, false);
    }
}
