/*
 * Holds the state shared by the moment detail and comment screens: the user, the moment, and event
 * streams for new comments, deletions, the reply target, chosen chat faces, a flag, a file and a
 * status. userData and momentData are plain MutableLiveData, and the rest are StickyLiveData.
 * Every field is public and final, so callers can read it directly or through its getter;
 * fileEvents and statusEvents have no getter. PublishCommentFragment obtains it through
 * ViewModelProvider and posts the moment into momentData.
 */
package app.moment.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.StickyLiveData;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.MomentData;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

import java.io.File;

public class MomentDetailViewModel extends ViewModel {

    @NonNull
    public final MutableLiveData<UserProfile> userData = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<MomentData> momentData = new MutableLiveData<>();
    @NonNull
    public final StickyLiveData<CommentData> commentEvents = new StickyLiveData<>();
    @NonNull
    public final StickyLiveData<CommentData> deleteCommentEvents = new StickyLiveData<>();
    /**
     * The comment the input replies to; null means a comment on the moment itself.
     */
    @NonNull
    public final StickyLiveData<CommentData> replyTargetEvents = new StickyLiveData<>();
    @NonNull
    public final StickyLiveData<ChatFace> chatFaceEvents = new StickyLiveData<>();
    @NonNull
    public final StickyLiveData<Boolean> flagEvents = new StickyLiveData<>();
    @NonNull
    public final StickyLiveData<File> fileEvents = new StickyLiveData<>();
    @NonNull
    public final StickyLiveData<Boolean> statusEvents = new StickyLiveData<>();

    @NonNull
    public StickyLiveData<ChatFace> getChatFaceEvents() {
        return chatFaceEvents;
    }

    @NonNull
    public StickyLiveData<Boolean> getFlagEvents() {
        return flagEvents;
    }

    @NonNull
    public StickyLiveData<CommentData> getReplyTargetLive() {
        return replyTargetEvents;
    }

    @NonNull
    public StickyLiveData<CommentData> getDeleteCommentEvents() {
        return deleteCommentEvents;
    }

    @NonNull
    public MutableLiveData<UserProfile> getUserData() {
        return userData;
    }

    @NonNull
    public StickyLiveData<CommentData> getCommentEvents() {
        return commentEvents;
    }

    @NonNull
    public MutableLiveData<MomentData> getMomentData() {
        return momentData;
    }
}
