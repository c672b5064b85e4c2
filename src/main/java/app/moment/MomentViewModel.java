/*
 * Holds three observable values for the moment screens: a user profile, a Boolean result flag and
 * moment data. Each is created once per view model. Each is exposed both as a public final field
 * and through a getter that returns that same object, so observers see the same updates whichever
 * path they use.
 */
package app.moment;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MomentData;

import app.common.StickyLiveData;

public class MomentViewModel extends ViewModel {
    public final MutableLiveData<UserProfile> userLiveData;
    public final StickyLiveData<Boolean> resultFlag;
    public final StickyLiveData<MomentData> momentData;

    {
        // The instance initializer creates these, so every constructor, including the implicit
        // one, gets them.
        this.userLiveData =  new MutableLiveData<>();
        this.resultFlag =  new StickyLiveData<>();
        this.momentData =  new StickyLiveData<>();
    }

    @NonNull
    public StickyLiveData<MomentData> getMomentData() {
        return momentData;
    }
    @NonNull
    public MutableLiveData<UserProfile> getUserLiveData() {
        return userLiveData;
    }

    @NonNull
    public StickyLiveData<Boolean> getResultFlag() {
        return resultFlag;
    }
}
