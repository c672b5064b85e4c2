/*
 * Static helpers for the moment screens: they format counters, build the intent for a user's
 * moment list, load a moment and open its detail, report when a list leaves its top item, and
 * toggle follows and likes. Each user action logs an EventTracker event before it sends its
 * request through ApiClient's moment service. Likes change the data object at once and are rolled
 * back on error. Follow status on the data changes only after the server succeeds. When the toggle
 * methods unfollow, they first show a bottom-sheet confirmation whose buttons call
 * unfollowMoment/unfollowUser or the dismiss helpers.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.FollowRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.ui.moment.list.MomentListActivity;
import com.meldenex.social.ui.moment.list.MyMomentListActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import comment.CommentMessage;
import retrofit2.Call;

public final class MomentHelper {
  /**
   * Caps the label and hides zero: 1500 gives "999+", 42 gives "42", and 0 or any negative count
   * gives an empty string.
   */
  public static String formatCount(int count, String suffix) {
    if (count > 999) {
      return "999+";
    } else if (count > 0) {
      return String.valueOf(count);
    } else {
      return "";
    }
  }

  /**
   * Logs other_moment_page_click with whatever ids the given data subtype carries, then returns an
   * intent for userId's moment list. The event uses moment.mUserId while the intent uses the
   * userId argument. A null moment skips logging but still returns the intent.
   */
  public static Intent createOtherMomentIntent(Activity activity, long userId,
      MomentBasicInfoData moment) {
    if (moment != null) {
      if (moment instanceof MomentData) {
        EventTracker.trackPageWithVarargs(activity, "other_moment_page_click",
            "candidate_user_id", moment.mUserId,
            "moment_id", ((MomentData)moment).mMomentId);
      } else if (moment instanceof CommentMessage) {
        CommentMessage msg = (CommentMessage)moment;
        // A comment message without a comment object logs only the moment id.
        if (msg.mComment != null) {
          EventTracker.trackPageWithVarargs(activity, "other_moment_page_click",
              "candidate_user_id", moment.mUserId,
              "moment_id", msg.mMomentId,
              "comment_id", msg.mComment.mCommentId);
        } else {
          EventTracker.trackPageWithVarargs(activity, "other_moment_page_click",
              "candidate_user_id", moment.mUserId,
              "moment_id", msg.mMomentId);
        }
      } else if (moment instanceof LikeMessageData) {
        EventTracker.trackPageWithVarargs(activity, "other_moment_page_click",
            "candidate_user_id", moment.mUserId,
            "moment_id", ((LikeMessageData)moment).mMomentId);
      } else {
        // Other subtypes carry no moment id here, so only the user id is logged.
        EventTracker.trackPageWithVarargs(activity, "other_moment_page_click",
            "candidate_user_id", moment.mUserId);
      }
    }
    Intent intent;
    // The signed-in user's own id opens MyMomentListActivity; any other id opens
    // MomentListActivity.
    if (CurrentUser.isCurrentUser(userId)) {
      intent = new Intent(activity, MyMomentListActivity.class);
    } else {
      intent = new Intent(activity, MomentListActivity.class);
    }
    intent.putExtra(
        "USER_ID", userId);
    // If that list activity is already in the task, CLEAR_TOP closes the screens above it instead
    // of stacking a second copy.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * Fetches momentId from the server and opens MomentDetailActivity with the returned moment. When
   * a comment is given, the screen also gets its id, its parent id and SHOW_KEYBOARD false. An OK
   * result from the detail screen becomes the host activity's own result.
   */
  public static void openMomentDetail(BaseFragment fragment, long momentId, long candidateUserId, CommentData comment) {
    // The fragment must sit inside a BaseActivity or this cast fails. A detached fragment gives
    // null, and the method then does nothing, not even logging.
    BaseActivity activity = (BaseActivity) fragment.getActivity();
    if (activity == null) {
      return;
    }
    EventTracker.trackPageWithVarargs(activity, "moment_detail_click",
        "candidate_user_id", candidateUserId,
        "moment_id", momentId);
    // Wraps the request in CallWithLoading using the fragment's child fragment manager; the
    // fragment's lifecycle is then passed to enqueue.
    CallWithLoading<MomentResponse> call = new CallWithLoading<>(
        ApiClient.getMomentService().getMomentDetail(new MomentIdRequest(momentId)),
        fragment.getChildFragmentManager(), false);
    call.enqueue(fragment.getLifecycle(), new ResultCallback<MomentResponse>() {
      @Override
      public void onSuccess(@NonNull MomentResponse response) {
        // A success with no data means the moment no longer exists, so a toast is shown and no
        // screen opens.
        if (response.getData() == null) {
          ToastUtil2.show("动态不存在了");
        } else {
          Intent intent = new Intent(activity, MomentDetailActivity.class);
          intent.addFlags(
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra(
              "USER_ID", response.getData().mUserId);
          intent.putExtra(
              "MOMENT", response.getData());
          if (comment != null) {
            intent.putExtra(
                "COMMENT_ID", comment.mCommentId);
            intent.putExtra(
                "PARENT_COMMENT_ID", comment.mParentCommentId);
            intent.putExtra(
                "SHOW_KEYBOARD",
                false);
          }
          activity.startActivityForResultWithCallback(
              intent,
              (requestCode2, resultCode2, data2) -> {
                // Only RESULT_OK is forwarded; other result codes leave the host activity's result
                // as it was.
                if (resultCode2 == Activity.RESULT_OK) {
                  activity.setResult(Activity.RESULT_OK);
                }
              });
        }
      }

      @Override
      public void onError(@NonNull Throwable throwable) {
        NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
      }
    });
  }

  /**
   * Reports false right away, so the caller starts in the at-top state that a new ScrollListener
   * assumes. Later calls come only when that state flips.
   */
  public static void setupScrollListener(RecyclerView list, ScrollCallback callback) {
    callback.onScrollTopChanged(false);
    list.addOnScrollListener(new ScrollListener(callback));
  }

  /**
   * Confirm-button handler of the user unfollow sheet. It matches unfollowMoment, but logs only
   * the user id and targets user.mId.
   */
  public static void unfollowUser(BaseFragment fragment, UserProfile user, ResultCallback<BaseResponse> onResultCallback, Dialog dialog,
      View v2) {
    EventTracker.trackPageWithParam(
        fragment.requireActivity(),
        "cancel_follow_click",
        "candidate_user_id",
        user.mId);
    Call<BaseResponse> call =
        ApiClient.getMomentService().cancelFollow(new FollowRequest(
            user.mId));
    call.enqueue(onResultCallback);
    fragment.bindToStop(call);
    dialog.dismiss();
  }

  public static void dismissUserDialog(Dialog dialog, View v3) {
    dialog.dismiss();
  }

  public interface ScrollCallback {
    void onScrollTopChanged(boolean scrollExposed);
  }

  /**
   * Tracks whether the list's first item is fully visible and tells the callback only when that
   * changes. The list must use a LinearLayoutManager or a subclass, or the cast in onScrolled
   * fails.
   */
  public static class ScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The last value delivered to the callback. It changes only when a posted ScrollStateRunnable
     * runs, so several scroll events before that can each post one.
     */
    public boolean isScrolled;
    public final ScrollCallback callback;

    public ScrollListener(ScrollCallback callback) {
      this.isScrolled = false;
      this.callback = callback;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      LinearLayoutManager layoutManager =
          (LinearLayoutManager) recyclerView.getLayoutManager();
      if (layoutManager == null) {
        return;
      }
      // NO_POSITION (-1), returned when no item is fully visible (as in an empty list), counts as
      // scrolled, just like any index above 0.
      boolean scrolled =
          layoutManager.findFirstCompletelyVisibleItemPosition() !=
          0;
      if (isScrolled != scrolled) {
        // The callback runs later on the list's message queue instead of inside onScrolled.
        recyclerView.post(new ScrollStateRunnable(this, scrolled));
      }
    }

    public static class ScrollStateRunnable implements Runnable {
      public final boolean notAtTop;
      public final ScrollListener scrollListener;

      public ScrollStateRunnable(ScrollListener scrollListener, boolean notAtTop) {
        this.scrollListener = scrollListener;
        this.notAtTop = notAtTop;
      }

      @Override
      public void run() {
        // Stores the new state and passes it on in one step, so isScrolled always matches what the
        // callback last received.
        scrollListener.callback.onScrollTopChanged(scrollListener.isScrolled = notAtTop);
      }
    }
  }

  public interface SimpleCallback {
    void onDone();
  }

  /**
   * onSuccess follows a confirmed toggle that still matches the data; onFailure follows a rollback
   * of the local change.
   */
  public interface LikeCallback {
    void onSuccess();

    void onFailure();
  }

  /**
   * Confirm-button handler of the unfollow sheet for moment data. It logs cancel_follow_click,
   * with the moment id only for MomentData, sends cancelFollow for data.mUserId, binds the call to
   * the fragment stopping, and closes the sheet without waiting for the reply.
   */
  public static void unfollowMoment(MomentBasicInfoData data, BaseFragment fragment, ResultCallback<BaseResponse> onResultCallback, Dialog dialog, View v2) {
    if (data instanceof MomentData) {
      EventTracker.trackPageWithVarargs(fragment.requireActivity(), "cancel_follow_click",
        "candidate_user_id", data.mUserId,
        "moment_id", ((MomentData)data).mMomentId);
    } else {
      EventTracker.trackPageWithParam(fragment.requireActivity(), "cancel_follow_click",
          "candidate_user_id", data.mUserId);
    }
    Call<BaseResponse> call =
        ApiClient.getMomentService().cancelFollow(new FollowRequest(
            data.mUserId));
    call.enqueue(onResultCallback);
    fragment.bindToStop(call);
    dialog.dismiss();
  }

  public static void dismissMomentDialog(Dialog dialog, View v3) {
    dialog.dismiss();
  }

  /**
   * Follows or unfollows the author of data. A user already followed must be confirmed in a bottom
   * sheet first; a user not yet followed is followed at once. The local flag flips only in
   * onSuccess, so an error leaves data unchanged and just shows a message.
   */
  public static void toggleMomentFollow(
      @NonNull BaseFragment fragment,
      int adapterPosition,
      MomentBasicInfoData data,
      SimpleCallback doneCallback) {
    if (data == null) {
      return;
    }
    ResultCallback<BaseResponse> onResultCallback =
        new ResultCallback<BaseResponse>() {
          @Override
          public void onSuccess(@NonNull BaseResponse response) {
            data.switchFollowedStatus();
            // The data object is flipped whether or not the fragment is still attached; isAdded
            // only gates doneCallback.
            if (doneCallback != null && fragment.isAdded()) {
              doneCallback.onDone();
            }
          }

          @Override
          public void onError(@NonNull Throwable throwable) {
            NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
          }
        };
    if (data.isFollowing()) {   // unfollow
      Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(
          fragment.requireActivity(),
          R.layout.moment_unfollow_dialog);
      // Tapping outside the sheet closes it and sends no request.
      dialog.setCanceledOnTouchOutside(true);
      // The confirm button sends the unfollow; the cancel button only closes the sheet.
      ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.unfollow_btn),
          v2 -> unfollowMoment(data, fragment, onResultCallback, dialog, v2));
      ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn),
          v3 -> dismissMomentDialog(dialog, v3));
    } else {
      if (data instanceof MomentData) {
        EventTracker.trackPageWithVarargs(fragment.requireActivity(), "follow_click",
            "candidate_user_id", data.mUserId,
            "moment_id", ((MomentData)data).mMomentId);
      } else {
        EventTracker.trackPageWithParam(fragment.requireActivity(), "follow_click",
           "candidate_user_id", data.mUserId);
      }
      Call<BaseResponse> call =
          ApiClient.getMomentService().follow(new FollowRequest(
              data.mUserId));
      call.enqueue(onResultCallback);
      fragment.bindToStop(call);
    }
  }

  /**
   * Same flow as toggleMomentFollow for a UserProfile: user.mId is the target, and
   * toggleFollowStatus flips its flag once the server succeeds.
   */
  public static void toggleUserFollow(
      @NonNull BaseFragment fragment,
      UserProfile user,
      SimpleCallback doneCallback) {
    if (user == null) {
      return;
    }
    ResultCallback<BaseResponse> onResultCallback =
        new ResultCallback<BaseResponse>() {
          @Override
          public void onSuccess(@NonNull BaseResponse response) {
            user.toggleFollowStatus();
            if (doneCallback != null && fragment.isAdded()) {
              doneCallback.onDone();
            }
          }

          @Override
          public void onError(@NonNull Throwable throwable) {
            NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
          }
        };
    if (user.isFollowing()) {   // unfollow
      Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(
          fragment.requireActivity(),
          R.layout.moment_unfollow_dialog);
      dialog.setCanceledOnTouchOutside(true);
      ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.unfollow_btn),
          v2 -> unfollowUser(fragment, user, onResultCallback, dialog, v2));
      ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn),
          v3 -> dismissUserDialog(dialog, v3));
    } else {
      EventTracker.trackPageWithParam(fragment.requireActivity(), "follow_click",
          "candidate_user_id", user.mId);
      Call<BaseResponse> call =
          ApiClient.getMomentService().follow(new FollowRequest(
              user.mId));
      call.enqueue(onResultCallback);
      fragment.bindToStop(call);
    }
  }
  /**
   * Flips the comment's like state locally, then sends the matching like or unlike. The captured
   * liked value exposes stale replies. Suppose the user likes (liked true) and then unlikes before
   * the reply comes: the reply finds mIsLiked false and is dropped, and the newer request decides
   * the outcome.
   */
  public static void toggleCommentLike(
      @NonNull BaseFragment fragment,
      int adapterPosition, MomentData moment, CommentData comment,
      LikeCallback doneCallback) {
    if (comment == null) {
      return;
    }
    final boolean liked = !comment.mIsLiked;
    comment.mIsLiked = liked;
    // Example: unliked with 4 likes becomes liked with 5, and toggling again returns to unliked
    // with 4.
    comment.mLikeCount += comment.mIsLiked ? 1 : -1;
    // When the signed-in user wrote the moment, the comment's author-liked flag mirrors the new
    // state.
    if (moment != null && CurrentUser.isCurrentUser(moment.mUserId)) {
      comment.mIsAuthorLiked = comment.mIsLiked;
    }
    ResultCallback<BaseResponse> onResultCallback =
        new ResultCallback<BaseResponse>() {
          @Override
          public void onSuccess(@NonNull BaseResponse response) {
            if (liked != comment.mIsLiked) {   // 回调时剧已不符合当前状态
              return;
            }
            if (doneCallback != null) {
              doneCallback.onSuccess();
            }
          }

          @Override
          public void onError(@NonNull Throwable throwable) {
            if (liked != comment.mIsLiked) {   // 回调时剧已不符合当前状态
              return;
            }
            // Rolls back the local change: liked with 5 returns to unliked with 4, and the
            // author-liked flag follows it.
            comment.mIsLiked = !comment.mIsLiked;
            comment.mLikeCount += !comment.mIsLiked ? -1 : 1;
            if (moment != null && CurrentUser.isCurrentUser(moment.mUserId)) {
              comment.mIsAuthorLiked = comment.mIsLiked;
            }
            if (doneCallback != null) {
              doneCallback.onFailure();
            }
            NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
          }
        };

    final Call<BaseResponse> call;
    FragmentActivity activity = fragment.getActivity();
    // mIsLiked already holds the new state, so false means an unlike. Inside MomentDetailActivity
    // the comment-specific event names are logged instead of the generic ones.
    if (!comment.mIsLiked) {
      EventTracker.trackPageWithVarargs(activity,
          (activity instanceof MomentDetailActivity) ? "comment_cancel_like_click" : "cancel_like_click",
          "candidate_user_id", comment.mUserId,
          "moment_id", comment.mMomentId,
          "comment_id", comment.mCommentId);
      call =
          ApiClient.getMomentService().unlikeComment(new CommentIdRequest(
              comment.mCommentId));
    } else {
      EventTracker.trackPageWithVarargs(activity,
          (activity instanceof MomentDetailActivity) ? "comment_like_click" : "like_click",
          "candidate_user_id", comment.mUserId,
          "moment_id", comment.mMomentId,
          "comment_id", comment.mCommentId);
      call =
          ApiClient.getMomentService().likeComment(new CommentIdRequest(
              comment.mCommentId));
    }
    call.enqueue(onResultCallback);
  }

  /**
   * Same local toggle and stale-reply check as toggleCommentLike, applied to the moment itself.
   * There is no author-liked flag, and the requests are like/cancelLike keyed by mMomentId.
   */
  public static void toggleMomentLike(
      @NonNull BaseFragment fragment,
      int adapterPosition, MomentData moment,
      LikeCallback doneCallback) {
    if (moment == null) {
      return;
    }
    final boolean liked =!moment.mIsLiked;
    moment.mIsLiked = liked;
    moment.mLikeCount += moment.mIsLiked ? 1 : -1;
    ResultCallback<BaseResponse> onResultCallback =
        new ResultCallback<BaseResponse>() {
          @Override
          public void onSuccess(@NonNull BaseResponse response) {
            if (liked != moment.mIsLiked) {   // 回调时剧已不符合当前状态
              return;
            }
            if (doneCallback != null) {
              doneCallback.onSuccess();
            }
          }

          @Override
          public void onError(@NonNull Throwable throwable) {
            if (liked != moment.mIsLiked) {   // 回调时剧已不符合当前状态
              return;
            }
            // A failed like moves the count back down by one; a failed unlike moves it back up.
            moment.mIsLiked = !moment.mIsLiked;
            moment.mLikeCount += !moment.mIsLiked ? -1 : 1;
            if (doneCallback != null) {
              doneCallback.onFailure();
            }
            NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
          }
        };

    final Call<BaseResponse> call;
    // The new state is already stored, so false sends cancelLike and true sends like.
    if (!moment.mIsLiked) {
      EventTracker.trackPageWithVarargs(fragment.requireActivity(), "cancel_like_click",
          "candidate_user_id", moment.mUserId,
          "moment_id", moment.mMomentId);
      call =
          ApiClient.getMomentService().cancelLike(new MomentIdRequest(
              moment.mMomentId));
    } else {
      EventTracker.trackPageWithVarargs(fragment.requireActivity(), "like_click",
          "candidate_user_id", moment.mUserId,
          "moment_id", moment.mMomentId);
      call =
          ApiClient.getMomentService().like(new MomentIdRequest(
              moment.mMomentId));
    }
    call.enqueue(onResultCallback);
  }
}
