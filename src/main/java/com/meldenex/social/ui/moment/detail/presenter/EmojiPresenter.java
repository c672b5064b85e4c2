/*
 * Drives the emoji panel under the comment input. It fills an 8-column grid with the faces of the
 * emoji group from FaceManager, switches between the panel and the soft keyboard, and inserts
 * chosen faces into the input field. With no emoji faces the panel and its button are hidden and
 * no click, touch, back-press or keyboard listeners are set. Opening the panel hides the keyboard
 * and shows the panel 200 ms later through showPanelRunnable; hiding it cancels that pending
 * runnable, and a global layout listener hides the panel when the keyboard appears. Panel state
 * goes out through the shared view model's status and flag events, and downloaded face files
 * through its file events.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.im.EmojiInit;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceFragment;

import java.io.File;
import java.util.List;

import animation.NoChangeItemAnimator;
import app.base2.BackPressListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.moment.detail2.EmojiAdapter;
import app.moment.detail2.EmojiClickListener;

public class EmojiPresenter extends MomentDetailBasePresenter implements BackPressListener, OnFaceInputListener {

    /**
     * Holds the faces only while the panel is open; hideEmojiPanel sets its data to null.
     */
    public final EmojiAdapter emojiAdapter = new EmojiAdapter();

    public RecyclerView emojiRecyclerView;
    public EditText inputEditText;
    public View emojiPanel;
    public ImageView emojiButton;
    public List<ChatFace> emojiFaces;
    /**
     * Created lazily by showFaceFragment and reused while it stays added.
     */
    public FaceFragment faceFragment;
    public FragmentManager fragmentManager;
    /**
     * Last measured keyboard state; it starts false, so the first layout pass with the keyboard up
     * counts as a change.
     */
    public boolean keyboardVisible;

    /**
     * Kept in a final field so the very same instance can be removed in clearRootView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = this::checkKeyboardVisibility;

    public EmojiPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    public static void dispatchFaceItemClick(EmojiPresenter presenter, View view, int position, ChatFace facedata) {
        presenter.onFaceItemClick(view, position, facedata);
    }

    /**
     * Used by the delayed runnable in toggleEmojiPanel to reach the input field.
     */
    public static EditText getInputEditText(EmojiPresenter presenter) {
        return presenter.inputEditText;
    }

    public static BaseFragment getHostPresenter(EmojiPresenter presenter) {
        return presenter.fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        inputEditText = rootView.findViewById(com.meldenex.social.R.id.input_edit_text);
        emojiPanel = rootView.findViewById(com.meldenex.social.R.id.emoji_recycler_view_layout);

        // The swipe layout is looked up in the activity and may be absent; when present, the panel
        // is excluded from it.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(com.meldenex.social.R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(emojiPanel);
        }

        emojiRecyclerView = rootView.findViewById(com.meldenex.social.R.id.emoji_recycler_view);
        // 表情每行8个
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(getHost(), 8));
        emojiRecyclerView.setItemAnimator(new NoChangeItemAnimator());
        emojiRecyclerView.setAdapter(emojiAdapter);
        EmojiClickListener listener = new EmojiClickListener(this);
        emojiAdapter.setItemListener(listener);

        emojiButton = rootView.findViewById(com.meldenex.social.R.id.emoji_btn);
        List<FaceGroup> faceGroups = FaceManager.getFaceGroupList();
        if (faceGroups != null) {
            for (FaceGroup group: faceGroups) {
                if (group.isEmojiGroup()) {
                    // The loop does not stop, so if several groups are emoji groups, the last
                    // one's faces are used.
                    this.emojiFaces = group.getFaces();
                }
            }
        }
        // Null or empty faces hide the panel and button and skip every listener set up in the
        // other branch.
        if (emojiFaces == null || emojiFaces.isEmpty()) {
            emojiPanel.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
        } else {
            emojiButton.setVisibility(View.VISIBLE);
            emojiButton.setOnClickListener(this::onEmojiButtonClicked);
            // Returning false in onInputMaskTouch hides the panel without consuming the touch, so
            // it still reaches other handlers.
            rootView.findViewById(com.meldenex.social.R.id.input_mask_view).setOnTouchListener(this::onInputMaskTouch);
            BaseActivity activity = getHost();
            if (activity != null) {
                activity.addBackPressListener(this);
            }
            // Only this branch adds the layout listener; clearRootView removes it either way,
            // which is harmless when it was never added.
            registerKeyboardListener();
        }
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        BaseActivity activity = getHost();
        if (activity != null) {
            // The old view is already detached here, so the listener is removed from the window's
            // observer, which is the decor view's.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            // Undoes the back-press registration made in setRootView.
            activity.removeBackPressListener(this);
        }
    }

    private void onEmojiButtonClicked(View view) {
        toggleEmojiPanel();
    }

    private void toggleEmojiPanel() {
        // With the panel open, the panel is hidden and the keyboard reopens 200 ms later; the
        // runnable needs the fragment still attached, as requireActivity throws otherwise.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            MainThreadPoster.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(getHostPresenter(EmojiPresenter.this).requireActivity(), getInputEditText(EmojiPresenter.this));
                }
            }, 200);
        } else {
            // The status event is set true before the keyboard hides and set false again in
            // showEmojiPanel, framing the switch.
            viewModel.statusEvents.setValue(true);
            KeyboardUtil.hideKeyboardForView(fragment.requireActivity(), inputEditText);
            // The delay lets the keyboard close before the panel appears; hideEmojiPanel cancels
            // it if the panel is closed first.
            MainThreadPoster.getMainHandler().postDelayed(showPanelRunnable, 200);
        }
    }

    /**
     * A single stored instance, so removeCallbacks in hideEmojiPanel matches what was posted.
     */
    public final Runnable showPanelRunnable = () -> showEmojiPanel();

    public final void showEmojiPanel() {
        emojiAdapter.setData(emojiFaces);
        showFaceFragment();
        viewModel.statusEvents.setValue(false);
        // While the panel is open the button shows a keyboard icon; hideEmojiPanel restores the
        // memes icon.
        emojiButton.setImageResource(com.tencent.qcloud.tuikit.tuichat.R.drawable.chat_ico_keyboard);
        viewModel.getFlagEvents().setValue(true);
    }

    public final void registerKeyboardListener() {
        inputEditText.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    public final boolean onInputMaskTouch(View view, MotionEvent motionEvent) {
        hideEmojiPanel();
        return false;
    }

    public final void checkKeyboardVisibility() {
        Rect rect = new Rect();
        inputEditText.getWindowVisibleDisplayFrame(rect);
        int screenHeight = inputEditText.getRootView().getHeight();
        // The keyboard height is the root height minus the visible frame, e.g. root 2400 px with a
        // frame from 0 to 1400 gives 1000.
        int keyboardHeight = screenHeight - (rect.bottom - rect.top);
        // Anything over a third of the root height counts as the keyboard: 1000 > 800 is visible,
        // while a 100 px gap from system bars is not.
        boolean isVisible = keyboardHeight > screenHeight / 3;
        // Acts only on a change, so repeated layout passes with the same state do nothing.
        if (isVisible != keyboardVisible) {
            keyboardVisible = isVisible;
            Log.verbose(TAG, "keyboard visible changed :" + keyboardVisible + " height:" + keyboardHeight);
            if (isVisible) {
                hideEmojiPanel();
            }
        }
    }

    public final void hideEmojiPanel() {
        viewModel.statusEvents.setValue(false);
        emojiButton.setImageResource(R.drawable.chat_ico_memes);
        emojiAdapter.setData(null);
        emojiPanel.setVisibility(View.GONE);
        // Cancels a pending show, so a quick open-then-close does not reopen the panel.
        MainThreadPoster.getMainHandler().removeCallbacks(showPanelRunnable);
        viewModel.getFlagEvents().setValue(false);
    }

        /**
         * Returns the max of the first LengthFilter, or Integer.MAX_VALUE when the field has none.
         */
        public final int getMaxInputLength(EditText editText) {
            for (InputFilter filter : editText.getFilters()) {
                if (filter instanceof InputFilter.LengthFilter){
                    return ((InputFilter.LengthFilter) filter).getMax();
                }
            }
            return Integer.MAX_VALUE;
        }

    public final void onFaceItemClick(View view, int position, ChatFace facedata) {
        insertFace(facedata);
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only to close an open panel; otherwise it goes on to other
        // handlers.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onEmojiClicked(String emojiText) {
        // With a 200-char limit and 198 chars typed, a 2-char emoji fits (200 <= 200) and a 3-char
        // one is refused with false.
        if (inputEditText.getText().length() + emojiText.length() <= getMaxInputLength(inputEditText)) {
            int index = inputEditText.getSelectionStart();
            Editable editable = inputEditText.getText();
            editable.insert(index, emojiText);
            // Re-renders emoji codes in the text as 20 dp images after each insert.
            FaceManager.handlerEmojiText(inputEditText, editable, true, ViewUtil.dpToPx(20));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onFaceClicked(ChatFace face) {
        // Only faces whose group id passes SocialChatConfig.isValidCode are downloaded; anything
        // else returns false.
        if (face == null || face.getFaceGroup() == null
                || !SocialChatConfig.isValidCode(face.getFaceGroup().getGroupID())) {
            return false;
        } else {
            EmojiInit.downloadEmoji(face.getFaceKey(), face.getFaceUrl(),
                    file -> onFaceFileReady(file));
            return true;
        }
    }

    public final void sendFile(File file) {
        // postValue may be called from any thread and delivers on the main thread.
        viewModel.fileEvents.postValue(file);
    }

    public final void onFaceFileReady(File file) {
        if (file != null) {
            sendFile(file);
        } else {
            // A null file from the download shows a generic error toast instead of sending.
            ToastUtil2.show("系统错误，请稍后重试");
        }
    }


    public final void insertFace(ChatFace facedata) {
        if (facedata == null) {
            return;
        }
        Log.debug(TAG, "Face " + facedata.getFaceKey() + " is clicked.");
        // The chosen face is published before its key text is inserted at the cursor.
        viewModel.getChatFaceEvents().postValue(facedata);
        int index = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getText();
        editable.insert(index, facedata.getFaceKey());
        FaceManager.handlerEmojiText(inputEditText, editable, true, ViewUtil.dpToPx(20));
    }

    public final void showFaceFragment() {
        Log.verbose(TAG, "showFaceViewGroup");

        // Made visible even when the fragment already exists, so reopening only reveals the kept
        // fragment.
        emojiPanel.setVisibility(View.VISIBLE);

        if (faceFragment != null && faceFragment.isAdded()) {
            return;
        }

        faceFragment = new FaceFragment();
        if (fragmentManager == null) {
            fragmentManager = fragment.getChildFragmentManager();
        }

        faceFragment.setShowCustomFace(true);
        faceFragment.setBackgroundColor(fragment.getResources().getColor(com.tencent.qcloud.tuikit.tuichat.R.color.tuichat_face_view_bg));
        faceFragment.setListener(this);
        // The fragment replaces the contents of the same container that emojiPanel refers to.
        fragmentManager.beginTransaction().replace(com.meldenex.social.R.id.emoji_recycler_view_layout, faceFragment).commitAllowingStateLoss();
        // commit is asynchronous, so the current text is handed over before the fragment's view
        // exists.
        faceFragment.onTextChanged(inputEditText.getText());
    }
}
