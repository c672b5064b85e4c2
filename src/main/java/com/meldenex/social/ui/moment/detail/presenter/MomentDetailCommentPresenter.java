/*
 * Drives the bottom comment bar of a moment detail screen. It shows and hides the send area as the
 * soft keyboard opens and closes, holds at most one attached photo and an optional reply target,
 * and posts comments. onGlobalLayout works out keyboard state from the visible window frame and
 * hands each change to onKeyboardShown or onKeyboardHidden, which swap the send group with the
 * like/comment group. Reply targets, recommend-visibility flags and picked photo files arrive
 * through view model LiveData observed in onCreate, and their handlers use the views bound in
 * setRootView. sendComment may run an avatar check request first and then call itself again with
 * cancel set, and a sending flag blocks a second request while one is in flight.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import animation.NoChangeItemAnimator;

import app.picker.MediaItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentCreateRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.MomentAddCommentResponse;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.ui.album.imagepicker.ImagePickerActivity;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.meldenex.social.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.analytics.EventTracker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import app.moment.detail2.CommentClickListener;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

import watcher.SimpleTextWatcher;

/**
 * 说说底部评论发送组件。
 */
public class MomentDetailCommentPresenter extends MomentDetailBasePresenter {

    protected EditText inputEditText;
    private TextView sendButton;
    private View sendGroup;
    private View likeCommentGroup;
    private RecyclerView recommendRecyclerView;
    private RecyclerView emojiRecyclerView;
    private FrameLayout inputImageGroup;
    private RoundCornerImageView inputImageView;

    /**
     * Horizontal list of preset comments, filled from the configs recommend list; item clicks go
     * to a CommentClickListener built on this presenter.
     */
    private final TextListAdapter<String> recommendAdapter =
            new TextListAdapter<>(R.layout.moment_detail_recomend_comment_item, R.id.content_tv);

    /**
     * At most one photo per comment: while this is set, onPhotoPicked and openImagePicker refuse
     * another and show a toast instead.
     */
    private MediaItem selectedPhoto;
    private boolean recommendVisible;
    /**
     * Last keyboard state computed in onGlobalLayout; used to detect changes there, in onMaskTouch
     * and in onRecommendVisibleChanged.
     */
    private boolean keyboardVisible;
    /**
     * Set only while the keyboard is judged hidden, so it holds the leftover gap between the root
     * view height and the visible frame, not the size of an open keyboard.
     */
    private int keyboardHeight;
    /**
     * Comment being replied to, or null for a top-level comment; cleared after a successful send
     * that still matches the input, or when the keyboard hides with nothing typed or attached.
     */
    private CommentData replyTarget;
    /**
     * True while an addComment call is in flight; sendComment returns early while it is set.
     */
    private boolean sending;
    /**
     * Kept in a field so clearRootView can remove the same listener instance it added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = this::onGlobalLayout;

    public MomentDetailCommentPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each handler touches views, so these observers assume setRootView has already bound
        // them.
        viewModel.getReplyTargetLive().observe(fragment, this::onReplyTargetChanged);
        viewModel.getFlagEvents().observe(fragment, this::onRecommendVisibleChanged);
        viewModel.fileEvents.observe(fragment, this::onPhotoPicked);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        emojiRecyclerView = rootView.findViewById(R.id.emoji_recycler_view);

        View commentGroup = rootView.findViewById(R.id.comment_group);
        likeCommentGroup = commentGroup.findViewById(R.id.likeCommentGroup);
        sendGroup = commentGroup.findViewById(R.id.sendGroup);
        inputEditText = rootView.findViewById(R.id.input_edit_text);
        ImageView imageButton = rootView.findViewById(R.id.image_btn);
        sendButton = rootView.findViewById(R.id.send_btn);
        inputImageGroup = rootView.findViewById(R.id.moment_input_image_group);
        inputImageView = rootView.findViewById(R.id.moment_input_image);
        ImageView inputImageDeleteView = rootView.findViewById(R.id.moment_input_image_delete);
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {

            @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                int length = inputEditText.getText().length();
                // The send button shows when the trimmed text is non-empty or a photo is attached;
                // whitespace-only text with no photo hides it.
                sendButton.setVisibility(inputEditText.getText().toString().trim().isEmpty() && selectedPhoto == null ? View.GONE : View.VISIBLE);
                // The leading edit icon shows only while the field is empty; this checks raw
                // length, so a single space already removes it.
                if (s.length() > 0) {
                    inputEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    inputEditText.setCompoundDrawablesWithIntrinsicBounds(SocialApp.getInstance().getDrawable(R.drawable.personal_ico_edit2), null, null, null);
                }
            }
        });
        imageButton.setOnClickListener(this::onImageButtonClick);
        sendButton.setOnClickListener(this::onSendClick);
        ClickUtils.setDebouncedClickListener(inputImageView, this::onPhotoClick);
        inputImageDeleteView.setOnClickListener(this::onPhotoDeleteClick);
        addKeyboardListener();
        rootView.findViewById(R.id.mask_view).setOnTouchListener(this::onMaskTouch);

        initRecommendList(rootView);

        // The swipe layout is looked up in the host activity and may be absent; when present, both
        // horizontal lists are registered as excluded views.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(recommendRecyclerView);
            swipeLayout.addExcludedView(emojiRecyclerView);
        }

    }

    private void initRecommendList(View view) {
        recommendRecyclerView = view.findViewById(R.id.recommend_recycler_view);

        // Recommended comments come from the shared configs loader, bound to the fragment
        // lifecycle; an empty or missing list leaves the adapter unchanged and a failure is
        // ignored.
        ConfigsLoadHelper.getInstance().loadSilent(true, false,
                fragment.getLifecycle(), new DataLoadHelper.LoadCallback<Configs>() {
                    @Override
                    public void onSuccess(@NonNull Configs configs, boolean fromCache) {
                        if (CollectionUtils.isNotEmpty(configs.mRecommendComments)) {
                            recommendAdapter.setData(configs.mRecommendComments);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onCancel() {
                        // On cancel the callback hands itself to LoadCallbackUtils.attach.
                        LoadCallbackUtils.attach(this);
                    }
                });
        recommendAdapter.setLayoutSpacing(false, ViewUtil.dpToPx(12), ViewUtil.dpToPx(10), ViewUtil.dpToPx(12));
        recommendAdapter.setItemListener(new CommentClickListener(this));
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        recommendRecyclerView.setItemAnimator(new NoChangeItemAnimator());
        recommendRecyclerView.setAdapter(recommendAdapter);
    }

    /**
     * 回复目标变化：设置提示，弹出软键盘。
     */
    void onReplyTargetChanged(CommentData target) {
        // Only a different target resets the hint, text and attached photo, e.g. "回复 " plus the
        // user name; picking the same target again keeps the draft, but the keyboard call below
        // runs either way.
        if (replyTarget != target) {
            replyTarget = target;
            if (target != null) {
                inputEditText.setHint("回复 " + target.mUserName);
            } else {
                inputEditText.setHint(R.string.social_moment_hint);
            }
            inputEditText.setText("");
            resetInputState();
        }
        KeyboardUtil.showKeyboard(fragment.requireActivity(), inputEditText);
    }

    /**
     * 软键盘 show/hide 通用
     */
    private void addKeyboardListener() {
        inputEditText.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        BaseActivity activity = getHost();
        if (activity != null) {
            // The old view is already detached here, so the listener is removed from the window's
            // observer, which is the decor view's.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * Showing is unconditional; hiding is skipped while the keyboard is up, because
     * onKeyboardHidden hides the list and send group once it closes.
     */
    void onRecommendVisibleChanged(Boolean visible) {
        recommendVisible = visible;
        if (recommendVisible) {
            ViewUtil.setVisibilityAll(View.VISIBLE, recommendRecyclerView, sendGroup);
            showSendGroup();
        } else if (!keyboardVisible) {
            ViewUtil.setVisibilityAll(View.GONE, recommendRecyclerView, sendGroup);
            hideSendGroup();
        }
    }

    private void onImageButtonClick(View view) {
        openImagePicker();
    }

    private void onSendClick(View view) {
        sendInputText();
    }

    private void onPhotoClick(View view) {
        if (selectedPhoto != null) {
            // Previews the attached photo by its file path.
            ImagePreviewActivity.start(fragment.requireActivity(), selectedPhoto.getDisplayName());
        }
    }

    private void onPhotoDeleteClick(View view) {
        resetInputState();
    }

    /**
     * Photo files from the view model's file events are wrapped as a MediaItem over the absolute
     * path, shown as a center-cropped thumbnail, and make the send button visible even with empty
     * text.
     */
    private void onPhotoPicked(File photoFile) {
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        if (selectedPhoto != null) {
            ToastUtil2.showText("评论只能带一张图片");
            return;
        }

        selectedPhoto = new MediaItem(photoFile.getAbsolutePath());
        inputImageGroup.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .load(selectedPhoto.getDisplayName())
                .centerCrop()
                .into(inputImageView);
    }

    private boolean onMaskTouch(View view, MotionEvent event) {
        // Keyboard state is captured before showKeyboard runs, so both checks below use the state
        // at the moment of the touch.
        boolean keyboardVisible = this.keyboardVisible;
        showKeyboard(getHost());
        // With the keyboard hidden and the emoji list visible, the touch is consumed and routed to
        // the activity's back handling; otherwise it is consumed only if the keyboard was visible.
        if (!keyboardVisible && emojiRecyclerView.getVisibility() == View.VISIBLE) {
            getHost().onBackPressed();
            return true;
        }
        return keyboardVisible;
    }

    private void onImagePickerResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-empty IMAGE_PATHS list is used, and only its first item;
        // openImagePicker has already refused when a photo was attached.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("IMAGE_PATHS")) {
            List<MediaItem> images = data.getParcelableArrayListExtra("IMAGE_PATHS");
            if (images != null && !images.isEmpty()) {
                selectedPhoto = images.get(0);
                inputImageGroup.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(selectedPhoto.getDisplayName())
                        .centerCrop()
                        .into(inputImageView);
            }
        }
    }

    private void onGlobalLayout() {
        Rect rect = new Rect();
        inputEditText.getWindowVisibleDisplayFrame(rect);

        int screenHeight = inputEditText.getRootView().getHeight();
        // E.g. root height 2400 and a visible frame 1500 tall give 900, above 2400 / 3 = 800, so
        // visible; a frame 2280 tall gives 120, so hidden.
        int keypadHeight = screenHeight - (rect.bottom - rect.top);
        boolean keyboardVisible = keypadHeight > screenHeight / 3;
        // The open-keyboard size goes to KeyboardUtil.defaultHeight, the closed gap to
        // KeyboardUtil.keyboardHeight.
        if (keyboardVisible) {
            KeyboardUtil.defaultHeight = keypadHeight;
        } else {
            KeyboardUtil.keyboardHeight = keypadHeight;
        }
        if (!keyboardVisible) {
            this.keyboardHeight = keypadHeight;
        }
        // This runs on every layout pass, so only a change of state triggers onKeyboardShown or
        // onKeyboardHidden.
        if (keyboardVisible != this.keyboardVisible) {
            this.keyboardVisible = keyboardVisible;
            Log.verbose(TAG6, "keyboard visible changed :" + this.keyboardVisible + " height:" + keypadHeight);
            if (keyboardVisible) {
                onKeyboardShown();
            } else {
                onKeyboardHidden();
            }
        }
    }

    private void onKeyboardShown() {
        ViewUtil.setVisibilityAll(View.VISIBLE, recommendRecyclerView, sendGroup);
        showSendGroup();
    }

    protected void onKeyboardHidden() {
        ViewUtil.setVisibilityAll(View.GONE, recommendRecyclerView, sendGroup);

        // After the group is hidden above, leftover text brings the send group back, so an unsent
        // draft stays reachable.
        if (this.inputEditText.getText().length() == 0) {
            hideSendGroup();
        } else {
            showSendGroup();
        }
        // The reply target and hint reset only when there is no photo, no text, and statusEvents
        // is null or false.
        if (selectedPhoto == null && inputEditText.getText().length() == 0 &&
                (viewModel.statusEvents.getValue() == null || !viewModel.statusEvents.getValue())) {
            replyTarget = null;
            inputEditText.setHint(R.string.social_moment_hint);
        }
    }

    /**
     * The send group and the like/comment group are shown mutually exclusively by this pair.
     */
    protected void hideSendGroup() {
        sendGroup.setVisibility(View.GONE);
        likeCommentGroup.setVisibility(View.VISIBLE);
    }

    protected void showSendGroup() {
        sendGroup.setVisibility(View.VISIBLE);
        likeCommentGroup.setVisibility(View.GONE);
    }

    /**
     * Posts the preset text at once with no photo and clearInput false, so the typed draft and
     * attached photo stay in place.
     */
    public void onRecommendSelected(View view, int position, String sayHello) {
        Log.error(TAG6, "选择推荐内容 " + sayHello);
        showKeyboardForInput(getHost());
        sendComment(sayHello, null, false, false);
    }

    protected void showKeyboard(BaseActivity act) {
        KeyboardUtil.hideKeyboardForView(act, inputEditText);
    }

    protected void showKeyboardForInput(BaseActivity act) {
        KeyboardUtil.hideKeyboardForView(act, inputEditText);
    }

    protected void hideSoftInput(BaseActivity act) {
        KeyboardUtil.hideKeyboard(act);
    }

    /**
     * Clears focus from the input and hides the keyboard; used after a successful send.
     */
    void hideKeyboard(BaseActivity act) {
        KeyboardUtil.clearFocusAndHide(act, inputEditText);
    }

    /**
     * Drops the attached photo and recomputes send visibility from text alone, the text watcher's
     * rule with no photo.
     */
    private void resetInputState() {
        inputImageGroup.setVisibility(View.GONE);
        selectedPhoto = null;
        sendButton.setVisibility(inputEditText.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
    }


    /**
     * Hides the keyboard and starts the picker limited to one image; the result comes back through
     * the activity's callback into onImagePickerResult.
     */
    private void openImagePicker() {
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        if (selectedPhoto != null) {
            ToastUtil2.showText("评论只能带一张图片");
            return;
        }
        hideSoftInput(activity);

        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("MAX_CNT", 1);
        activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
            this.onImagePickerResult(activity, requestCode, resultCode, data);
        });
    }

    private void sendInputText() {
        String userInput = this.inputEditText.getText().toString().trim();
        sendComment(userInput, selectedPhoto, true, false);
    }

    /**
     * Empty text with no photo is rejected with a toast before anything else. With cancel false
     * the click is tracked and the avatar may be checked; the check's success path calls back in
     * with cancel true, which skips both.
     */
    private void sendComment(String s, MediaItem pic, boolean clearInput, boolean cancel) {
        Log.verbose(TAG6, "send userInput:" + s + " photo:" + pic);
        if (s.isEmpty() && pic == null) {
            ToastUtil2.showRes(R.string.social_input_cannot_empty);
            return;
        }
        MomentData moment = viewModel.getMomentData().getValue();
        if (moment == null) {
            return;
        }
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        if (!cancel) {
            if (replyTarget == null) {
                EventTracker.trackPageWithVarargs(activity, "comment_post_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId);
            } else {
                EventTracker.trackPageWithVarargs(activity, "comment_reply_post_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId, "comment_id", replyTarget.mCommentId);
            }
        }
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        AlbumData albumData = profile != null ? profile.mAnimeAvatar : null;

        // A null profile makes albumData null, so the condition is true before mIsDefaultAvatar is
        // read, and the check runs.
        if (!cancel && (albumData == null || StringUtil.isBlank(albumData.mImageUrl) || profile.mIsDefaultAvatar)) {
            new CallWithLoading<>(ApiClient.getMomentService().checkSayHi(), this.fragment.getChildFragmentManager())
                    .showProgress()
                    .enqueue(this.fragment.getLifecycle(), new ResultCallback<SayHiCheckResponse>() {
                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            NetErrorUtil.reportError(throwable, SocialApp.getInstance().getString(R.string.social_load_failed));
                        }

                        @Override
                        public void onSuccess(@NonNull SayHiCheckResponse response) {
                            SayHiCheckResponse.SayHiStatus status = response.getData() != null ? response.getData().getStatus() : null;
                            // AI_AVATAR_REQUIRED opens the no-avatar dialog and the comment is
                            // dropped; any other status, including none, sends it.
                            if (status == SayHiCheckResponse.SayHiStatus.AI_AVATAR_REQUIRED) {
                                CheckScorePresenter.showNoHeadDialog(profile, activity);
                            } else {
                                sendComment(s, pic, clearInput, true);
                            }
                        }
                    });
            return;
        }
        // The photo goes as a multipart part named photo with the file's own name; a path that no
        // longer exists stops the send with a toast.
        MultipartBody.Part photo = null;
        if (pic != null) {
            File file = new File(pic.getDisplayName());
            if (!file.exists()) {
                ToastUtil2.showText("照片文件不存在，请重新检查");
                return;
            }
            MediaType mediaType = MediaType.parse("multipart/form-data");
            RequestBody body = RequestBody.create(mediaType, file);
            photo = MultipartBody.Part.createFormData("photo", file.getName(), body);
        }
        // The reply target is read once here; a reply carries the target's user, comment and
        // parent comment ids, while a top-level comment passes nulls.
        CommentData replyTarget = this.replyTarget;
        CommentCreateRequest request;
        if (replyTarget != null) {
            request = new CommentCreateRequest(moment.mMomentId, replyTarget.mUserId, replyTarget.mCommentId, replyTarget.mParentCommentId, s);
        } else {
            request = new CommentCreateRequest(moment.mMomentId, null, null, null, s);
        }

        // The in-flight guard is checked after the request is built, so a second tap while sending
        // builds a request and then drops it; sending is cleared in both callbacks.
        if (sending) {
            return;
        }
        sending = true;
        Call<MomentAddCommentResponse> call =
                ApiClient.getMomentService().addComment(
                        photo,
                        request);
        this.fragment.bindToStop(call);
        call.enqueue(new ResultCallback<MomentAddCommentResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                sending = false;
                NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull MomentAddCommentResponse response) {
                sending = false;
                if (!fragment.isAdded()) {
                    return;
                }
                // The input is cleared only if it still holds what was sent, the same photo
                // instance and the same trimmed text; e.g. after sending "hi" while the field now
                // reads "hi there", the draft and reply target stay. A recommended comment usually
                // differs from the input, so it leaves the draft alone.
                if (selectedPhoto == pic && StringUtil.isEqual(s, inputEditText.getText().toString().trim())) {
                    MomentDetailCommentPresenter.this.replyTarget = null;
                    if (clearInput) {
                        inputEditText.setText("");
                        resetInputState();
                    }
                    // Posted to the input's queue so the keyboard hides after this callback
                    // returns.
                    inputEditText.post(() -> {
                        hideKeyboard(activity);
                    });
                }
                // The new comment is published to the view model, and the toast and activity
                // result follow whether or not the input was cleared.
                viewModel.getCommentEvents().setValue(response.getData());
                ToastUtil2.showText("评论已发布");
                finishWithResult(response.getData());
            }
        });
    }


    /**
     * Sets RESULT_OK carrying the current moment under MOMENT and the new comment under COMMENT;
     * it only sets the result and does not finish the activity.
     */
    protected void finishWithResult(CommentData commentData) {
        Activity activity = getHost();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("MOMENT", viewModel.getMomentData().getValue());
            intent.putExtra("COMMENT", commentData);
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
