package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the follow tabs of one activity. A follow made in one tab posts true here so the other
 * tabs reload.
 */
public class FollowViewModel extends ViewModel {
    public final MutableLiveData<Boolean> followChanged = new MutableLiveData<>();

    @NonNull
    public MutableLiveData<Boolean> getFollowChanged() {
        return followChanged;
    }
}
