package avatarmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.ui.avatar.preview.EPreviewStatus;

/**
 * The preview page's status (source image or anim making), shared by the presenters of one fragment.
 */
public class PreviewViewModel extends ViewModel {
    private final MutableLiveData<EPreviewStatus> statusLiveData = new MutableLiveData<>();

    @NonNull
    public MutableLiveData<EPreviewStatus> getStatusLiveData() {
        return statusLiveData;
    }
}
