/*
 * Owns the publish button and sends the moment. The button is enabled while the shared content is
 * non-blank or an image is present. A click with no images and short single-line text first asks
 * the server to render the text as an image, then shows it on a preview screen. Only when the
 * preview returns OK does it publish again with that image URL. Every other click uploads the
 * images as multipart parts along with content, visibility, topics and the image URL. On success
 * the result goes back to the calling activity, the stored draft and the image string cache are
 * cleared, and the activity finishes.
 */
package com.meldenex.social.ui.moment.publish.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.PhotoResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MomentPublishRequest;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.ui.moment.MomentPreviewActivity;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import app.picker.MediaItem;
import app.privacy.CacheRegistry;
import app.privacy.PreferenceUtil;
import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import comment.CommentBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import momentpublish.MomentPublishViewModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MomentPublishPresenter extends BasePresenter {

    private TextView publishButton;
    private MomentPublishViewModel viewModel;

    public MomentPublishPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        publishButton = view.findViewById(R.id.title_right_btn);
        publishButton.setText(R.string.social_publish);
        // Starts disabled until an observer sees content or images.
        publishButton.setEnabled(false);
        ClickUtils.setDebouncedClickListener(publishButton, this::onPublishClicked);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(host).get(MomentPublishViewModel.class);
        viewModel.getContent().observe(host, this::onTitleChanged);
        viewModel.getImages().observe(host, this::onImagesChanged);
    }

    /**
     * The observed value is ignored; updatePublishButton re-reads both content and images from the
     * view model.
     */
    private void onTitleChanged(String object) {
        updatePublishButton();
    }

    private void onImagesChanged(ArrayList<MediaItem> object) {
        updatePublishButton();
    }

    private void onPublishClicked(View view) {
        publish(true, null);
    }

    /**
     * A button click passes autoPublish true and a null URL. The call made after the preview
     * passes false with the rendered URL, so the preview branch is never entered twice.
     */
    private void publish(boolean autoPublish, String imageUrl) { // 发布动态
        final BaseActivity activity = (BaseActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        String content = StringUtil.nullToEmpty(viewModel.getContent().getValue()).trim();
        List<String> topics = viewModel.getTopics().getValue();
        List<MediaItem> images = viewModel.getImages().getValue();
        EMomentVisibility visibility = viewModel.getVisibility().getValue();
        if (visibility == null) {
            // visibility.toString() then sends the enum name, so a missing choice is sent as
            // PUBLIC.
            visibility = EMomentVisibility.PUBLIC;
        }
        final String visible = visibility.toString();
        // Content is already trimmed, so trailing newlines do not count. For example, "hello" with
        // no images goes to preview, while 41 characters or an inner newline publishes directly.
        if (autoPublish && !CollectionUtils.hasNonNullItem(images) &&
                content.length() <= 40 && !content.contains("\n")) {
            // 没有图片且文字为单行短文本时，先预览再发布
            new CallWithLoading<>(ApiClient.getMomentService().createTextImage(new CommentBody(content)), fragment.getChildFragmentManager(), true).enqueue(host.getLifecycle(), new ResultCallback<PhotoResponse>() {
                @Override
                public void onSuccess(@NonNull PhotoResponse data) {
                    // A blank URL shows a failure toast and opens no preview.
                    if (StringUtil.isBlank(data.getPhotoUrl())) {
                        ToastUtil2.showRes(R.string.social_request_failed);
                        return;
                    }

                    // 先显示预览，再决定是否发布
                    Intent intent = new Intent(activity, MomentPreviewActivity.class);
                    intent.putExtra("URL", data.getPhotoUrl());

                    activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, intent1) -> {
                        // Only an OK result from the preview publishes; any other result leaves
                        // the screen as it is, with nothing sent.
                        if (resultCode == Activity.RESULT_OK) {
                            publish(false, data.getPhotoUrl());
                        }
                    });
                }

                @Override
                public void onError(@NonNull Throwable reason) {
                    NetErrorUtil.showErrorRes(reason, R.string.social_request_failed);
                }
            });
        } else {
            EventTracker.trackPage(fragment.requireActivity(), "post_click");

            List<MultipartBody.Part> parts = new ArrayList<>();
            // Placeholder nulls are skipped. A single missing file aborts the whole publish with a
            // toast before any request is made.
            if(images != null) {
                for (MediaItem image : images) { // 需要添加图片
                    if (image != null) {
                        File file = new File(image.getDisplayName());
                        if (!file.exists()) {
                            ToastUtil2.showText("照片文件不存在，请重新检查");
                            return;
                        }
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // Each file becomes a part named photos and carries its own file name.
                        parts.add(MultipartBody.Part.createFormData("photos", file.getName(), body));
                    }
                }
            }
            new CallWithLoading<>(ApiClient.getMomentService().publishMoment(parts, new MomentPublishRequest(content, visible, topics, imageUrl)), fragment.getChildFragmentManager()).enqueue(host.getLifecycle(), new ResultCallback<MomentResponse>() {
                @Override
                public void onSuccess(@NonNull MomentResponse data) {
                    Intent result = new Intent();
                    result.putExtra("MOMENT", data.getData());
                    activity.setResult(Activity.RESULT_OK, result);
                    // Clears the draft the same way the draft presenter does, so the next visit
                    // restores nothing.
                    PreferenceUtil.putUserParcelable("KEY_MOMENT_DRAFT_V1", null); // 删除草稿
                    CacheRegistry.stringMap.clear();
                    activity.finish(); // 发布后关闭Activity
                    ToastUtil2.showWithIcon(R.drawable.common_ico_complete, "发布成功");
                }

                @Override
                public void onError(@NonNull Throwable reason) {
                    ToastUtil2.showWithIcon(R.drawable.error_icon2, NetErrorUtil.getServerMessage(reason, "发布失败"));
                }
            });
        }
    }

    private void updatePublishButton() {
        String title = StringUtil.nullToEmpty(viewModel.getContent().getValue()).trim();
        // The rule matches the draft check, minus topics: topics alone never enable publishing.
        publishButton.setEnabled(!StringUtil.isBlank(title) || CollectionUtils.hasNonNullItem(viewModel.getImages().getValue()));
    }
}
