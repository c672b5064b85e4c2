/*
 * Bottom-sheet dialog for writing a comment on a moment: a text box, emoji, image and send
 * buttons, and an optional preview of one attached image. onCreateDialog makes the sheet
 * background transparent. onViewCreated binds the views, wires the listeners and shows the
 * keyboard after a short delay. pickImage opens ImagePickerActivity for one item; its callback,
 * onImagePicked, keeps the first result in imageData and shows the preview, and clearImage resets
 * both. The send button shows only while the text is not blank.
 */
package moment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.ui.album.imagepicker.ImagePickerActivity;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import app.base2.BaseActivity;
import common.ExtraKeys;
import dialogs.AutoAdjustDialogFragment;
import app.picker.MediaItem;

/**
 * 朋友圈评论弹框
 */
public class MomentCommentDialogFragment extends AutoAdjustDialogFragment {
    public static final String TAG = "MomentCommentDialogFragment";
    public RecyclerView recyclerView;
    public EditText editText;
    public ImageView emojiBtn;
    public ImageView imageBtn;
    public TextView sendBtn;
    public FrameLayout imageGroup;
    public RoundCornerImageView imageView;
    public ImageView imageDelete;
    /**
     * Null when no image is attached. While it is set, pickImage refuses to open the picker again.
     */
    public MediaItem imageData;

    @Override
    public int getLayoutId() {
        return R.layout.moment_detail_comment_layout;
    }

    @Override
    public void applyBottomPadding(int bottomPadding) {
        // Adds the navigation bar height to the padding the base class passes in, for example 300
        // + 120 = 420 px, so the input stays above that bar.
        contentView.setPadding(0,0,0, bottomPadding + SystemInfoUtil.getNavigationBarHeight(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // 获取最外层的背景 ViewGroup 并设置透明背景
            View bottomSheet = dialog.findViewById(com.meldenex.social.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(0); // 透明背景
            }
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View contentView) {
        // Fills the contentView and rootView fields inherited from the base class.
        // applyBottomPadding pads this same contentView.
        this.contentView = contentView;
        rootView = contentView.getRootView();
        recyclerView = contentView.findViewById(R.id.recycler_view);
        editText = contentView.findViewById(R.id.et_tv);
        emojiBtn = contentView.findViewById(R.id.emoji_btn);
        imageBtn = contentView.findViewById(R.id.image_btn);
        sendBtn = contentView.findViewById(R.id.send_btn);

        imageGroup = contentView.findViewById(R.id.moment_input_image_group);
        imageView = contentView.findViewById(R.id.moment_input_image);
        imageDelete = contentView.findViewById(R.id.moment_input_image_delete);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                editText.getText().length();

                // The check uses the trimmed text, so whitespace such as "   " still hides the
                // send button.
                sendBtn.setVisibility(editText.getText().toString().trim().isEmpty() ?
                        View.GONE : View.VISIBLE);
            }
        });

        emojiBtn.setOnClickListener((v) -> onEmojiButtonClick(v));
        imageBtn.setOnClickListener((v) -> onImageButtonClick(v));
        sendBtn.setOnClickListener((v) -> save());
        imageDelete.setOnClickListener((v) -> clearImage());

        // The keyboard is requested 200 ms later through the edit text's handler rather than
        // during view creation.
        editText.postDelayed(() -> showKeyboard(), 200);
    }

    /**
     * 显示键盘
     */
    public final void showKeyboard() {
        KeyboardUtil.showKeyboard(requireContext(), editText);
    }

    private void onEmojiButtonClick(View v) {
        onEmojiPicked();
    }

    public final void onEmojiPicked() {
    }

    private void onImageButtonClick(View v) {
        pickImage();
    }

    /**
     * Returns without change unless the result is RESULT_OK, the data carries IMAGE_PATHS_KEY and
     * the list is non-empty. Only the first item is kept, and Glide loads it using getDisplayName
     * as the source, bound to the host activity.
     */
    public final void onImagePicked(BaseActivity fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || !data.hasExtra(ExtraKeys.IMAGE_PATHS_KEY)) {
            return;
        }

        Intent picked = data;
        List<MediaItem> dataList = picked.getParcelableArrayListExtra(ExtraKeys.IMAGE_PATHS_KEY);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        imageData = dataList.get(0);
        imageGroup.setVisibility(View.VISIBLE);
        Glide.with(fragment).load(imageData.getDisplayName()).centerCrop().into(imageView);
    }

    public final void pickImage() {
        // Despite its name, this variable is the host activity cast to BaseActivity; a detached
        // dialog returns early. The result comes back through the callback registered with
        // startActivityForResultWithCallback.
        BaseActivity fragment = (BaseActivity) getActivity();
        if (fragment == null) {
            return;
        }
        if (imageData != null) {
            ToastUtil2.showText("评论只能带一张图片");
            return;
        }
        Intent intent = new Intent(fragment, ImagePickerActivity.class);
        // A limit of 1 matches the one-image rule checked just above.
        intent.putExtra(ExtraKeys.MAX_CNT_KEY, 1);
        fragment.startActivityForResultWithCallback(intent, (r, code, data) ->
                onImagePicked(fragment, r, code, data));
    }

    public final void clearImage() {
        // Only hides the preview and drops imageData; the image view keeps its last drawable until
        // the next pick replaces it.
        imageGroup.setVisibility(View.GONE);
        imageData = null;
    }

    public final void save() {
        Log.verbose(TAG, "save");
        // Blank or whitespace-only text shows the empty-input toast.
        if (editText.getText().toString().trim().isEmpty()) {
            ToastUtil2.showTextRes(R.string.social_input_cannot_empty);
        }
    }
}
