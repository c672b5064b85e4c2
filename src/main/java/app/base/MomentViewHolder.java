/*
 * Binds one moment row in the list and handles every action started from it. bind fills the date
 * header, text, counters, region, lock icon, image grid, topic tags and click listeners from a
 * MomentData and records the bound item in moment; the date header also reads the previous item
 * through the adapter. Likes are shown at once with a Lottie animation, a color animator and a
 * delayed count refresh, then confirmed or rolled back through MomentHelper. Visibility changes,
 * deletion, dislike and report go through a bottom sheet and network calls tied to the presenter's
 * fragment lifecycle, and results update the presenter's adapter.
 */
package app.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.DislikeRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.MomentVisibilityRequest;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.album.ImagesPreviewActivity;
import com.meldenex.social.ui.moment.MomentReportActivity;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.TopicActivity;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.FlowLayoutUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import java.util.Calendar;
import java.util.List;

import adapter.HolderConfig;
import app.analytics.EventTracker;
import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseViewHolder;

public class MomentViewHolder extends BaseViewHolder<MomentData> {

    @NonNull
    public final PageLoadPresenter presenter;

    /**
     * The three date header views may be absent from the layout; bindDate does nothing unless all
     * three exist.
     */
    @Nullable
    public final TextView yearTv;
    @Nullable
    public final TextView monthTv;
    @Nullable
    public final TextView dayTv;
    public final TextView contentTv;
    public final View likeGroup;
    public final View commentGroup;
    @Nullable
    public final ImageView moreBtn;
    public final TextView commentCountTv;
    public final TextView likeCountTv;
    public final ImageView likeBtn;
    public final TextView timeTv;

    /**
     * Owns the image cells; built from the same root view with the view type and side padding, and
     * reports taps to onImageClick.
     */
    public final MomentImageHolder imageGrid;
    /**
     * Lottie view laid over the like button; when null, onLikeClick skips all local animation and
     * relies on a redraw after the server call succeeds.
     */
    public final LottieAnimationView zanAnimationView;
    public final LinearLayout topicGroup;

    @NonNull
    public final MomentFullListener actionListener;
    /**
     * Source of the previous item for the date header; when null, no previous item is found and
     * the month label is shown on every row.
     */
    @Nullable
    public final HolderConfig adapter;
    public View privateLock;
    /**
     * Last bound item; compared by reference in bind so moment_show is sent only when a different
     * object arrives, and read later by likeRefreshTask.
     */
    public MomentData moment;

    /**
     * Subtracted from the screen width to give topic tags their maximum line width.
     */
    public int sidePadding;

    public MomentViewHolder(@NonNull PageLoadPresenter presenter,
                            @NonNull View view,
                            @NonNull MomentFullListener actionListener,
                            @Nullable HolderConfig adapter,
                            int viewType,
                            int sidePadding) {
        super(view);
        this.actionListener = actionListener;
        this.presenter = presenter;
        this.adapter = adapter;

        yearTv = view.findViewById(R.id.year_tv);
        monthTv = view.findViewById(R.id.date_tv_1);
        dayTv = view.findViewById(R.id.date_tv_2);
        contentTv = view.findViewById(R.id.content_tv);
        likeGroup = view.findViewById(R.id.like_group);
        commentGroup = view.findViewById(R.id.comment_group);
        moreBtn = view.findViewById(R.id.more_btn);
        commentCountTv = view.findViewById(R.id.comment_cnt_tv);
        likeCountTv = view.findViewById(R.id.zan_cnt_tv);
        likeBtn = view.findViewById(R.id.zan_btn);
        privateLock = view.findViewById(R.id.privateLock);
        timeTv = view.findViewById(R.id.time_tv);
        imageGrid = new MomentImageHolder(view, this::onImageClick, viewType, sidePadding);
        zanAnimationView = view.findViewById(R.id.zan_animation_view);
        topicGroup = view.findViewById(R.id.topic_group);

        this.sidePadding = sidePadding;

        // When the like animation ends, the Lottie view is hidden and rewound and the static like
        // button reappears, reversing what onLikeClick set up.
        if (zanAnimationView != null) {
            zanAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    zanAnimationView.setVisibility(View.GONE);
                    zanAnimationView.setProgress(0);
                    likeBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Color animator for the like count text; kept so bind and onLikeClick can cancel one still
     * running before they change the color.
     */
    public ValueAnimator likeAnimator;

    public final void onLikeAnimUpdate(ValueAnimator animator) {
        // ofArgb yields boxed ARGB integers, so the cast gives the color for each frame.
        int color = (int) animator.getAnimatedValue();
        likeCountTv.setTextColor(color);
    }

    public void onImageClick(int images, MomentData data, String imageUrl, int index) {
        // Opens the preview at the tapped image index using the fragment's activity;
        // requireActivity throws if the fragment is detached.
        ImagesPreviewActivity.startPreview(presenter.getFragment().requireActivity(), data, index, true);
    }

    @SuppressLint("SetTextI18n")
    public final void bindDate(int images, MomentData data) {
        if (yearTv == null || monthTv == null || dayTv == null) {
            return;
        }
        // Day distance from now picks the label: 0 is today, 1 yesterday, 2 the day before;
        // anything else shows month and day.
        int daysBetween = DateUtil.daysBetween(System.currentTimeMillis(), data.mTime);
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(data.mTime);

        yearTv.setVisibility(View.GONE);
        dayTv.setVisibility(View.GONE);

        // images acts as the row position here: the item at images - 1 is the row above, and its
        // date only counts when images > 0.
        MomentData previous = null;
        if (adapter != null) {
            previous = adapter.getItem(images - 1);
        }

        // Consecutive moments on the same day share one header, so the later row hides its month
        // label and, with year and day already hidden, shows no header at all.
        if (images > 0 && previous != null && DateUtil.daysBetween(previous.mTime, data.mTime) == 0) {
            monthTv.setVisibility(View.GONE);
        } else {
            monthTv.setVisibility(View.VISIBLE);
            if (daysBetween == 0) {
                monthTv.setText("今天");
            } else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                if (daysBetween == 1) {
                    monthTv.setText("昨天");
                } else if (daysBetween == 2) {
                    monthTv.setText("前天");
                } else {
                    // Example: a moment dated 5 March of this year and older than two days shows
                    // month 3 with the 月 suffix and day text 05.
                    monthTv.setText((cal.get(Calendar.MONTH) + 1) + "月");
                    dayTv.setVisibility(View.VISIBLE);
                    int date = cal.get(Calendar.DAY_OF_MONTH);
                    String dateText;
                    // Days below 10 get a leading zero, so the day text is always two digits.
                    if (date >= 10) {
                        dateText = String.valueOf(date);
                    } else {
                        dateText = "0" + date;
                    }
                    dayTv.setText(dateText);
                }
            } else {
                // For earlier years the year label appears only on the first row or when the row
                // above falls in another year, so one year header covers a run of rows.
                if (images == 0 || previous == null || !DateUtil.isSameYear(previous.mTime, data.mTime)) {
                    yearTv.setVisibility(View.VISIBLE);
                    int year = cal.get(Calendar.YEAR);
                    yearTv.setText((year) + "年");
                }
                monthTv.setText((cal.get(Calendar.MONTH) + 1) + "月");
                dayTv.setVisibility(View.VISIBLE);
                int date = cal.get(Calendar.DAY_OF_MONTH);
                String dateText;
                if (date >= 10) {
                    dateText = String.valueOf(date);
                } else {
                    dateText = "0" + date;
                }
                dayTv.setText(dateText);
            }
        }
    }

    @Override
    public void bind(int images, MomentData data) {
        // Reference comparison: rebinding the same object skips the moment_show event, so redraws
        // of an unchanged item do not log again.
        if (moment != data) {
            moment = data;
            if (data != null) {
                Context context = view.getContext();
                if (context instanceof Activity) {
                    EventTracker.trackPageWithVarargs((Activity) context, "moment_show",
                            "candidate_user_id", data.mUserId,
                            "moment_id", data.mMomentId
                    );
                }
            }
        }

        // Drops a count refresh still pending from an earlier like tap, so it cannot overwrite the
        // text set below for this bind.
        likeCountTv.removeCallbacks(likeRefreshTask);

        bindDate(images, data);

        if (StringUtil.isBlank(data.mContent)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(data.mContent);
        }
        // Zero counts fall back to a label, so a moment without comments shows the first-comment
        // prompt instead of 0.
        commentCountTv.setText(formatCount(data.mCommentCnt, "首评"));
        likeBtn.setSelected(data.mIsLiked);
        likeBtn.setVisibility(View.VISIBLE);
        likeCountTv.setText(formatCount(data.mLikeCount, "赞"));
        likeCountTv.setSelected(data.mIsLiked);

        // The running animator must stop first, otherwise its updates would keep overwriting the
        // color state list restored on the next line.
        if (likeAnimator != null && likeAnimator.isStarted()) {
            likeAnimator.cancel();
            likeAnimator = null;
        }
        likeCountTv.setTextColor(ContextCompat.getColorStateList(SocialApp.a(), R.color.zan_color));

        // Clears any like animation left from before this rebind; the static like button was
        // already made visible above.
        if (zanAnimationView != null) {
            zanAnimationView.cancelAnimation();
            zanAnimationView.setVisibility(View.GONE);
        }

        // region - tag
        if (timeTv != null) {
            String region = data.getRegion();
            if (StringUtil.isBlank(region)) {
                timeTv.setVisibility(View.GONE);
            } else {
                timeTv.setText(region);
                timeTv.setVisibility(View.VISIBLE);
            }
        }

        //带锁朋友圈
        if (privateLock != null) {
            //如果是私密朋友圈，展示锁标
            if (data.mMomentVisibility == EMomentVisibility.PRIVATE) {
                privateLock.setVisibility(View.VISIBLE);
            } else {
                privateLock.setVisibility(View.GONE);
            }
        }
        // The image grid is bound with the same position value and moment.
        imageGrid.bind(images, data);
        // Like taps are not debounced, unlike the other targets; every handler reads the current
        // adapter position at click time rather than the value passed to bind.
        likeGroup.setOnClickListener(view -> onLikeGroupClick(data, view));
        ClickUtils.setDebouncedClickListener(moreBtn, view -> onMoreClick(data, view));
        ClickUtils.setDebouncedClickListener(commentGroup, view -> onCommentClick(data, view));
        ClickUtils.setDebouncedClickListener(contentTv, view -> onContentClick(data, view));
        // Tapping anywhere else on the row opens the detail page the same way a content tap does.
        ClickUtils.setDebouncedClickListener(view, view -> onItemClick(data, view));

        if (topicGroup != null) {
            int topicSize = CollectionUtils.size(data.mTopicList);
            // No topics hides the group; otherwise old tag views are removed first, because a
            // recycled row still holds the previous moment's tags.
            if (topicSize == 0) {
                topicGroup.setVisibility(View.GONE);
            } else {
                topicGroup.setVisibility(View.VISIBLE);
                ViewUtil.removeAllChildren(topicGroup);
                // Example: a 1080 px wide screen with 120 px side padding gives the tags 960 px
                // per line.
                int maxWidth = ViewUtil.getScreenWidth(SocialApp.a()) - sidePadding;
                FlowLayoutUtil.fillFlowLayout(
                        topicGroup.getContext(),
                        topicGroup,
                        R.layout.topic_line,
                        maxWidth,
                        0,
                        ViewUtil.dpToPx(4),
                        100,
                        topicSize, new FlowLayoutUtil.ItemViewFactory() {
                            @Override
                            public View createItemView(LayoutInflater inflater, int index) {
                                ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.topic_item3, null, false);
                                String topicName = data.mTopicList.get(index).mTopicName;
                                TextView textView = itemView.findViewById(R.id.tv);
                                textView.setText(topicName);
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // If the host activity is gone the tap does nothing.
                                        BaseActivity activity = presenter.getHost();
                                        if (activity != null) {
                                            // Reads the topic this host page was opened with,
                                            // defaulting to empty when there is none.
                                            String topicParam = ActivityExtras.getStringExtra(activity, "TOPIC_CONTENT", "");
                                            if (StringUtil.isEqual(topicParam, topicName)) {
                                                //已在同一话题页，不再跳转
                                                return;
                                            }
                                            EventTracker.trackPageWithVarargs(activity, "topic_click",
                                                    "candidate_user_id", data.mUserId,
                                                    "moment_id", data.mMomentId,
                                                    "topic_name", topicName
                                            );
                                            Intent intent = new Intent(activity, TopicActivity.class);
                                            intent.putExtra("TOPIC_CONTENT", topicName);
                                            // A RESULT_OK from the topic page is passed on as the
                                            // host's own result, so whatever opened the host also
                                            // sees a change.
                                            activity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
                                                @Override
                                                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                                                    if (resultCode == Activity.RESULT_OK) {
                                                        activity.setResult(Activity.RESULT_OK);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                return itemView;
                            }
                        }
                );
            }
        }

    }

    @Override
    public void bindWithPayloads(int position, MomentData item, @NonNull List<Object> payloads) {
        // For the update_follow payload the holder adopts item as its moment before the base
        // handling, so a later bind with this object will not send moment_show again.
        if (payloads.contains("update_follow")) {
            this.moment = item;
        }
        super.bindWithPayloads(position, item, payloads);
    }

    /**
     * Posted 200 ms after a like tap; it reads moment when it runs, so the count and selection
     * show whatever the bound item holds by then, not the values at tap time.
     */
    public Runnable likeRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (moment != null) {
                likeCountTv.setSelected(moment.mIsLiked);
                likeCountTv.setText(formatCount(moment.mLikeCount, "赞"));
            }
        }
    };

    public void updateVisibility(int position, MomentData data, EMomentVisibility visibility) {
        // No request is sent when the moment is missing or already has the requested visibility.
        if (data == null || data.mMomentVisibility == visibility) {
            return;
        }

        // The call is bound to the fragment lifecycle and shows its loading state through the
        // fragment's child fragment manager.
        new CallWithLoading<>(ApiClient.getMomentService().updateMomentVisibility(
                new MomentVisibilityRequest(data.mMomentId, visibility.toString())),
                presenter.getFragment().getChildFragmentManager(), false)
                .enqueue(presenter.getFragment().getLifecycle(),
                        new ResultCallback<BaseResponse>() {
                            @Override
                            public void onError(@NonNull Throwable error) {
                                NetErrorUtil.showErrorRes(error, R.string.social_request_failed);
                            }

                            @Override
                            public void onSuccess(@NonNull BaseResponse result) {
                                // Local data changes only after the server accepts, then the row
                                // at the passed position is redrawn to show or hide the lock.
                                data.mMomentVisibility = visibility;
                                presenter.getAdapter().notifyItemChanged(position);
                            }
                        });
    }

    public void deleteMoment(int position, MomentData data) {
        if (data == null) {
            return;
        }

        EventTracker.trackPageWithParam(presenter.getHost(), "delete_moment_click",
                "moment_id", data.mMomentId
        );
        MomentIdRequest request = new MomentIdRequest(data.mMomentId);
        new CallWithLoading<>(ApiClient.getMomentService().deleteMoment(request),
                presenter.getFragment().getChildFragmentManager(), false)
                .enqueue(presenter.getFragment().getLifecycle(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(@NonNull BaseResponse result) {
                        // Uses the holder's current position, not the position argument, since
                        // rows may have moved while the request ran.
                        int index = getAbsoluteAdapterPosition();
                        // The next row's date header depends on this row, so it is redrawn;
                        // deleting row 4 refreshes row 5, which may now need the header it had
                        // been hiding.
                        int nextIndex = index + 1;
                        if (nextIndex < presenter.getAdapter().getItemCount()) {
                            presenter.getAdapter().notifyItemChanged(nextIndex);
                        }
                        presenter.getAdapter().removeItem(index, data);
                        ToastUtil2.show("动态已删除");
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        NetErrorUtil.showErrorRes(error, R.string.social_request_failed);
                    }
                });
    }

    public final String formatCount(int count, String tip) {
        // Examples: 1500 gives 999+, 42 gives 42, and 0 or a negative count gives tip.
        if (count > 999) {
            return "999+";
        } else if (count > 0) {
            return String.valueOf(count);
        } else {
            return tip;
        }
    }

    public final void onLikeGroupClick(MomentData data, View button) {
        int currentPosition = getAbsoluteAdapterPosition();
        onLikeClick(currentPosition, data);
    }

    public final void onMoreClick(MomentData data, View button) {
        int currentPosition = getAbsoluteAdapterPosition();
        showMoreDialog(currentPosition, data);
    }

    public final void onCommentClick(MomentData data, View button) {
        EventTracker.trackPageWithVarargs(presenter.getHost(), "comment_click",
                "candidate_user_id", data.mUserId,
                "moment_id", data.mMomentId
        );
        int currentPosition = getAbsoluteAdapterPosition();
        // The keyboard opens only when the moment has no comments yet; clickComment true skips
        // moment_detail_click because comment_click was just logged.
        openDetail(currentPosition, data, data.mCommentCnt <= 0, true);
    }

    public final void onContentClick(MomentData data, View button) {
        int currentPosition = getAbsoluteAdapterPosition();
        openDetail(currentPosition, data, false, false);
    }

    public final void onItemClick(MomentData data, View button) {
        int currentPosition = getAbsoluteAdapterPosition();
        openDetail(currentPosition, data, false, false);
    }

    /**
     * Starts the detail page with the moment as a parcel and routes its result to onDetailResult
     * together with the index captured now.
     */
    public void openDetail(int index, MomentData data,
                           boolean showKeyboard,
                           boolean clickComment) {
        BaseActivity activity = presenter.getHost();
        if (activity == null || data == null) {
            return;
        }
        if (!clickComment) {
            EventTracker.trackPageWithVarargs(activity, "moment_detail_click",
                    "candidate_user_id", data.mUserId,
                    "moment_id", data.mMomentId);
        }
        Intent intent = new Intent(activity, MomentDetailActivity.class);
        // If a detail page is already in the task, the activities above it are closed and that
        // page receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("USER_ID", data.mUserId);
        intent.putExtra("MOMENT", data);
        intent.putExtra("SHOW_KEYBOARD", showKeyboard);
        activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data1) -> {
            MomentViewHolder.this.onDetailResult(index, data, requestCode, resultCode, data1);
        });
    }

    public final void onDetailResult(int index,
                                     MomentData data,
                                     int requestCode,
                                     int resultCode,
                                     Intent data1) {
        // Only RESULT_OK with data counts; a deletion reported by the detail page goes to
        // actionListener.onItemUpdated, otherwise a returned MOMENT replaces the list entry at
        // index.
        if (resultCode == Activity.RESULT_OK && data1 != null) {
            if (actionListener != null
                    && data1.getBooleanExtra("MOMENT_DELETE", false)) {
                actionListener.onItemUpdated(index, data);
            } else if (data1.hasExtra("MOMENT")) {
                MomentData newData = data1.getParcelableExtra("MOMENT");
                // Replacing the adapter's stored item means later binds of this row show the
                // edited moment.
                presenter.getAdapter().getItems().set(index, newData);
                presenter.getAdapter().notifyItemChanged(index);
            }
        }
    }

    public void showMoreDialog(int index, MomentData data) {
        // The owner's sheet offers visibility and delete, with the current visibility preselected;
        // anyone else gets report and dislike.
        if (CurrentUser.isCurrentUser(data.mUserId)) {
            Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(
                    presenter.getFragment().requireActivity(), R.layout.moment_self_operation_dialog);
            dialog.setCanceledOnTouchOutside(true);
            if (data.mMomentVisibility == EMomentVisibility.PRIVATE) {
                dialog.findViewById(R.id.private_selected_iv).setSelected(true);
            } else {
                dialog.findViewById(R.id.public_selected_iv).setSelected(true);
            }
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.public_group), (viewX) -> {
                onSetPublic(index, data, dialog, viewX);
            });
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.private_group), (viewX) -> {
                onSetPrivate(index, data, dialog, viewX);
            });
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.delete_btn), (viewX) -> {
                onDeleteClick(index, data, dialog, viewX);
            });
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), (viewX) -> {
                dismissSelfDialog(dialog, viewX);
            });
        } else {
            Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(
                    presenter.getFragment().requireActivity(), R.layout.moment_report_dialog);
            dialog.setCanceledOnTouchOutside(true);
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.report_btn), view -> {
                onReportClick(data, dialog, view);
            });
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.unlikeBtn), view -> {
                onUnlikeClick(data, dialog, view);
            });
            ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), (viewX) -> {
                dismissReportDialog(dialog, viewX);
            });
        }
    }

    public final void onSetPublic(int index, MomentData data, Dialog dialog, View btn) {
        // The dialog closes right away; the outcome appears later through updateVisibility's
        // callbacks.
        updateVisibility(index, data, EMomentVisibility.PUBLIC);
        dialog.dismiss();
    }

    public final void onSetPrivate(int index, MomentData data, Dialog dialog, View btn) {
        updateVisibility(index, data, EMomentVisibility.PRIVATE);
        dialog.dismiss();
    }

    public final void onDeleteClick(int index, MomentData data, Dialog dialog, View btn) {
        deleteMoment(index, data);
        dialog.dismiss();
    }

    public static void dismissSelfDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissReportDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public final void onReportClick(MomentData data, Dialog dialog, View btn) {
        // Without a host activity the report page is not opened, but the dialog still closes.
        Activity activity = presenter.getHost();
        if (activity != null) {
            Intent intent = new Intent(activity, MomentReportActivity.class);
            intent.putExtra("USER_ID", data.mUserId);
            intent.putExtra("MOMENT_ID", data.mMomentId);
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }

    public final void onUnlikeClick(MomentData data, Dialog dialog, View btn) {
        if (presenter.getHost() != null) {
            // The dislike result only produces a toast or an error report through
            // OperationCallback; the list is not changed here.
            new CallWithLoading<>(ApiClient.getMomentService().dislikeMoment(
                    new DislikeRequest(data.mUserId, data.mMomentId)
            ), presenter.getFragment().getChildFragmentManager()).enqueue(presenter.getFragment().getLifecycle(), new OperationCallback(this));
        }
        dialog.dismiss();
    }

    public void onLikeClick(int index, MomentData data) {
        if (zanAnimationView != null) {
            // Stops a color animation from an earlier tap so two animators never write the count
            // color at once.
            if (likeAnimator != null && likeAnimator.isStarted()) {
                likeAnimator.cancel();
                likeAnimator = null;
            }
            // data.mIsLiked still holds the state before this tap, because MomentHelper is only
            // called further down.
            if (data.mIsLiked) {
                // 从赞到取消赞
                likeCountTv.setTextColor(0xFF979DA8);
                likeBtn.setVisibility(View.VISIBLE);

                zanAnimationView.cancelAnimation();
                zanAnimationView.setVisibility(View.GONE);
                zanAnimationView.setProgress(0);
                // The unliked count shows at once: 10 likes becomes 9, and 1 like becomes 0, which
                // shows the 赞 label.
                likeCountTv.setText(formatCount(data.mLikeCount - 1, "赞"));
            } else {
                // INVISIBLE keeps the button's space so the Lottie view plays in its place; the
                // end listener makes the button visible again.
                likeBtn.setVisibility(View.INVISIBLE);

                // 赞动画
                zanAnimationView.setVisibility(View.VISIBLE);
                zanAnimationView.setProgress(0);
                zanAnimationView.playAnimation();

                likeAnimator = ValueAnimator.ofArgb(
                        0xFF979DA8,
                        0xFFFF79A9
                );
                // The color changes from 120 ms to 200 ms after the tap, ending just as
                // likeRefreshTask runs at 200 ms.
                likeAnimator.setDuration(80);
                likeAnimator.setStartDelay(120);
                likeAnimator.setInterpolator(new LinearInterpolator());
                likeAnimator.addUpdateListener(this::onLikeAnimUpdate);
                likeAnimator.start();
            }

            // The button flips selection immediately; for a like, the count's selection and text
            // wait for likeRefreshTask.
            likeBtn.setSelected(!data.mIsLiked);
            if (data.mIsLiked) {
                likeCountTv.setSelected(!data.mIsLiked);
            } else {
                likeCountTv.removeCallbacks(likeRefreshTask);
                likeCountTv.postDelayed(likeRefreshTask, 200);
            }
        }
        // Runs whether or not the Lottie view exists; without it the row only changes through the
        // success redraw.
        MomentHelper.toggleMomentLike(presenter.getFragment(), index,
                data, new MomentHelper.LikeCallback() {
                    @Override
                    public void onSuccess() {
                        // Rows with the Lottie view already show the new state, so only rows
                        // without it are redrawn.
                        if (zanAnimationView == null) {
                            presenter.getAdapter().notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure, if the fragment is still attached, the animation stops and
                        // every row is rebound from its data, replacing the state shown at tap
                        // time.
                        if (presenter.getFragment().isAdded()) {
                            if (zanAnimationView != null) {
                                zanAnimationView.cancelAnimation();
                                zanAnimationView.setVisibility(View.GONE);
                                zanAnimationView.setProgress(0);
                            }
                            presenter.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }

}
