/*
 * View model that holds the profile page's shared LiveData. Getters hand out the MutableLiveData
 * objects themselves, so any presenter holding the view model can both observe and set them;
 * momentDataList and enabledLiveData are public fields used the same way. Every value starts as
 * null until it is first set.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.NewMsgCnt;

/**
 * Activity-scoped state shared by the presenters of a recommended profile page: the profile shown,
 * the action waiting for the say-hi check, the back state and the feed counters.
 */
public class RecommendProfileViewModel extends ViewModel {

    /** An action (say hi, open chat) held back until the server's say-hi check allows it. */
    public static class PendingAction {
        public final int type;
        public final String key;
        public final UserProfile profile;
        public final Runnable action;

        /**
         * All four fields are final, so a pending action is replaced rather than edited. type and
         * key are kept as given, and action is the Runnable to run once it is allowed.
         */
        public PendingAction(int type, String key, UserProfile profile, Runnable action) {
            this.type = type;
            this.key = key;
            this.profile = profile;
            this.action = action;
        }
    }

    private final MutableLiveData<UserProfile> profileLiveData = new MutableLiveData<>();
    private final MutableLiveData<UserProfile> userLiveData = new MutableLiveData<>();
    /**
     * Holds at most one PendingAction at a time: a new setValue replaces the previous one, and
     * observers that start later receive only the latest.
     */
    private final MutableLiveData<PendingAction> pendingActions = new MutableLiveData<>();
    private final MutableLiveData<Integer> backStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    /**
     * setValue must be called on the main thread; other threads need postValue.
     */
    private final MutableLiveData<NewMsgCnt> newMsgCountLiveData = new MutableLiveData<>();
    public final MutableLiveData<MomentData> momentDataList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>();

    public MutableLiveData<UserProfile> getProfileLiveData() {
        return profileLiveData;
    }

    public MutableLiveData<UserProfile> getUserLiveData() {
        return userLiveData;
    }

    public MutableLiveData<PendingAction> getPendingActions() {
        return pendingActions;
    }

    public MutableLiveData<Integer> getBackStateLiveData() {
        return backStateLiveData;
    }

    public MutableLiveData<Integer> getUnreadCountLiveData() {
        return unreadCountLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public MutableLiveData<NewMsgCnt> getNewMsgCountLiveData() {
        return newMsgCountLiveData;
    }
}
