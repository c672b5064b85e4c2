/*
 * Fragment for the avatar preview page, built from a source presenter and an anim-making
 * presenter. The status in the fragment-scoped PreviewViewModel decides which state is showing,
 * and a back press steps from the anim state to the source state.
 */
package avatarpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.avatar.preview.AnimMakingPresenter;
import com.meldenex.social.ui.avatar.preview.EPreviewStatus;
import com.meldenex.social.ui.avatar.preview.SourcePreviewPresenter;

import java.util.Arrays;
import java.util.List;

import app.base2.BaseFragment;
import avatarmodel.PreviewViewModel;

/**
 * The avatar preview page: the chosen source image, then the anim styles made from it.
 */
public class PreviewFragment extends BaseFragment {

    @Override
    public List<BasePresenter> getPresenters() {
        return Arrays.asList(new SourcePreviewPresenter(this), new AnimMakingPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.avatar_preview_fragment, container, false);
    }

    /**
     * Back while the anims are shown returns to the source image.
     */
    public boolean onBackPressed() {
        // Using this fragment as the owner returns the same PreviewViewModel instance on every
        // call for the fragment's lifetime.
        PreviewViewModel viewModel = new ViewModelProvider(this).get(PreviewViewModel.class);
        if (viewModel.getStatusLiveData().getValue() == EPreviewStatus.ANIM_MAKING) {
            viewModel.getStatusLiveData().setValue(EPreviewStatus.SOURCE);
            // Returning true tells the caller the back press was consumed. False, returned for any
            // other status including null, lets the caller handle back itself.
            return true;
        }
        return false;
    }
}
