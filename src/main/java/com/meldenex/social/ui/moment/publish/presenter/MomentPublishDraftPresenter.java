/*
 * Saves, restores and discards the unfinished moment as a per-user stored parcelable, and handles
 * back presses to decide which. Restoring runs when the root view is set and posts the draft's
 * fields into the shared view model. A back press with any text, image or topic offers a
 * save-or-discard dialog; otherwise it clears the draft and closes the activity. A string map in
 * CacheRegistry, keyed by image path, is saved with the images and cleared together with the
 * draft.
 */
package com.meldenex.social.ui.moment.publish.presenter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import app.picker.MediaItem;
import app.privacy.CacheRegistry;
import app.privacy.PreferenceUtil;
import app.base2.BackPressListener;
import app.base2.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.moment.MomentDraft;
import momentpublish.MomentPublishViewModel;

public class MomentPublishDraftPresenter extends BasePresenter implements BackPressListener {

    private MomentPublishViewModel viewModel;

    public MomentPublishDraftPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // Registration here is paired with removal in clearRootView, so the host stops calling
        // this presenter once its view is gone.
        if (getHost() != null) {
            getHost().addBackPressListener(this);
        }
        // restoreDraft reads viewModel, so onCreate must have run before setRootView.
        restoreDraft();
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        if (getHost() != null) {
            getHost().removeBackPressListener(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(host).get(MomentPublishViewModel.class);
    }

    @Override
    public boolean onBackPressed() {
        if (hasUnsavedContent()) {
            showSaveDraftDialog();
        } else {
            clearDraft();
            fragment.requireActivity().finish();
        }
        // Returns true in both branches, because each branch handles the press itself by finishing
        // or by showing the dialog.
        return true;
    }

    /**
     * Text counts only if non-blank after trimming. Images count only if some entry is non-null,
     * since the list may hold just the trailing null add slot. Topics count if the list has any
     * entry.
     */
    private boolean hasUnsavedContent() {
        String content = StringUtil.nullToEmpty(viewModel.getContent().getValue()).trim();
        if (!StringUtil.isBlank(content)) {
            return true;
        }
        if (CollectionUtils.hasNonNullItem(viewModel.getImages().getValue())) {
            return true;
        }
        return CollectionUtils.isNotEmpty(viewModel.getTopics().getValue());
    }

    /**
     * Clearing stores null under the draft key and empties the whole path-to-string map, not only
     * the entries for this draft's images.
     */
    private void clearDraft() {
        PreferenceUtil.putUserParcelable("KEY_MOMENT_DRAFT_V1", null);
        CacheRegistry.stringMap.clear();
    }

    private void discardDraftAndExit(Activity activity) { // 舍弃草稿
        clearDraft();
        activity.finish();
    }

    /**
     * Snapshots the four view-model values as they are, nulls included, so the stored image list
     * keeps its trailing null slot if it had one. For each non-null image, the CacheRegistry
     * string under its path is stored too, so restoreDraft can put it back.
     */
    private void saveDraft() {
        MomentDraft moment = new MomentDraft();
        moment.content = viewModel.getContent().getValue();
        moment.images = viewModel.getImages().getValue();
        moment.topics = viewModel.getTopics().getValue();
        moment.visibility = viewModel.getVisibility().getValue();
        moment.imageStrings = new HashMap<>();
        if (moment.images != null) {
            for (MediaItem image : moment.images) {
                if (image != null) {
                    moment.imageStrings.put(image.getPath(), CacheRegistry.stringMap.get(image.getPath()));
                }
            }
        }
        PreferenceUtil.putUserParcelable("KEY_MOMENT_DRAFT_V1", moment);
    }

    private void saveDraftAndExit(Activity activity) {
        saveDraft();
        activity.finish();
    }

    private void showSaveDraftDialog() { // 保存草稿或舍弃草稿？
        Activity activity = getHost();
        if (activity == null) {
            return;
        }
        // The first callback discards the draft and exits, and the second saves it and exits; both
        // close the activity.
        DialogUtil.showConfirmDialog(activity,
                R.string.social_save_draft_title,
                R.string.social_save_draft,
                R.string.social_cancel,
                R.string.social_confirm_ok,
                () -> discardDraftAndExit(activity),
                () -> saveDraftAndExit(activity));
    }

    /**
     * Uses postValue, so the restored values reach observers on a later main-thread pass rather
     * than during this call.
     */
    private void restoreDraft() {
        MomentDraft draft = PreferenceUtil.getUserParcelable("KEY_MOMENT_DRAFT_V1", MomentDraft.class);
        // A topic passed by the launching intent is merged in whether or not a draft exists; an
        // absent extra gives an empty string.
        String new_topic = ActivityExtras.getStringExtra(getHost(), "TOPIC_CONTENT", "");
        if (draft != null) {
            boolean hasDraft = false;
            if (!StringUtil.isBlank(draft.content)) {
                viewModel.getContent().postValue(draft.content);
                hasDraft = true;
            }
            if (CollectionUtils.isNotEmpty(draft.images)) {
                ArrayList<MediaItem> images = new ArrayList<>();
                for (MediaItem item : draft.images) {
                    // The saved trailing null is dropped here by the null check, and only
                    // surviving images get their cache strings restored.
                    if (item != null && new File(item.getPath()).exists()) { // 照片文件如果已经被删除，就不要了
                        images.add(item);
                        CacheRegistry.stringMap.put(item.getPath(), draft.imageStrings.get(item.getPath()));
                    }
                }
                if (!images.isEmpty()) {
                    // Re-adds the add slot only when there is room. For example, three surviving
                    // images become [a, b, c, null], while nine images get no slot.
                    if (images.size() < 9) {
                        //noinspection ConstantConditions
                        images.add(null);
                    }
                    viewModel.getImages().postValue(images);
                    hasDraft = true;
                }
            }
            if (CollectionUtils.isNotEmpty(draft.topics)) {
                // The intent topic is added only if the draft has fewer than three topics and not
                // this one. For example, [a, b] plus c gives [a, b, c], but [a, b, c] plus d stays
                // as it was.
                if (!StringUtil.isBlank(new_topic) && draft.topics.size() < 3 && !draft.topics.contains(new_topic)) {
                    draft.topics.add(new_topic); // 允许最多三个话题
                }
                viewModel.getTopics().postValue(draft.topics);
                hasDraft = true;
            } else {
                if (!StringUtil.isBlank(new_topic)) {
                    List<String> topics = new ArrayList<>();
                    topics.add(new_topic);
                    viewModel.getTopics().postValue(topics);
                }
            }
            if (draft.visibility != null) {
                viewModel.getVisibility().postValue(draft.visibility);
                hasDraft = true;
            }
            // The toast appears only if text, images, topics or visibility actually came from the
            // draft.
            if (hasDraft) {
                ToastUtil2.showText("已恢复上次编辑的草稿");
            }
        } else {
            // Without a stored draft, only the intent topic, if any, is applied.
            if (!StringUtil.isBlank(new_topic)) {
                List<String> topics = new ArrayList<>();
                topics.add(new_topic);
                viewModel.getTopics().postValue(topics);
            }
        }
    }
}
