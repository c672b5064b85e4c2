/*
 * Handles the avatar-type reply for AvatarSelectTypeFragment and builds the fragment's list from
 * it. Both the success and error paths first clear the fragment's loadingCall, so a later load may
 * start. On success it stores the types, shows the selection limit, and creates, wires and binds
 * the adapter. On error it reports the failure and shows the error view, which also serves as the
 * retry button. Item clicks come back here to enable the next button only while something is
 * selected.
 */
package avatar.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.net.model.response.AvatarAnimTypeResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

import java.util.Objects;

public class AvatarTypeCallback extends ResultCallback<AvatarAnimTypeResponse> {
    private final AvatarSelectTypeFragment fragment;

    public AvatarTypeCallback(AvatarSelectTypeFragment avatarSelectTypeFragment) {
        this.fragment = avatarSelectTypeFragment;
    }

    @Override
    public void onSuccess(@NonNull AvatarAnimTypeResponse avatarAnimTypeResponse) {
        Log.verbose(AvatarSelectTypeFragment.TAG, "load success");
        this.fragment.setLoadingCall(null);
        // The adapter is built only once; if a second success arrives, the existing list and
        // selection stay untouched.
        if (this.fragment.getAdapter() == null) {
            AvatarSelectTypeFragment target = this.fragment;
            AvatarAnimTypeData data = avatarAnimTypeResponse.getData();
            // A reply without data throws NullPointerException here, after loadingCall has already
            // been cleared.
            Objects.requireNonNull(data);
            target.setTypes(data.mAnimeTypeList);
            // The limit is at least 1: a server value of 0 or a negative value becomes 1, and 3
            // stays 3.
            int maxSelectCount = Math.max(1, avatarAnimTypeResponse.getData().mMaxSelectAITypeCnt);
            this.fragment.getMaxSelectCountView().setText(String.format(this.fragment.getString(R.string.social_max_select_ai_type_cnt), maxSelectCount));
            this.fragment.getMaxSelectCountView().setVisibility(View.VISIBLE);
            this.fragment.setAdapter(new AvatarStyleAdapter(maxSelectCount));
            // The listener holds this callback, so each click reaches updateNextButton.
            this.fragment.getAdapter().setItemListener(new StyleItemClickListener(this));
            this.fragment.getRecyclerView().setAdapter(this.fragment.getAdapter());
            this.fragment.getAdapter().setData(this.fragment.getTypes());
        }
        this.fragment.getErrorView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        Log.errorWithCrashLog(AvatarSelectTypeFragment.TAG, "load failed", throwable);
        this.fragment.setLoadingCall(null);
        NetErrorUtil.showErrorRes(throwable, R.string.social_request_anim_style_failed);
        this.fragment.getErrorView().setVisibility(View.VISIBLE);
    }

    public static void onItemClick(AvatarTypeCallback callback, View itemView, int position, AvatarAnimTypeData.AvatarAnimType type) {
        callback.updateNextButton(itemView, position, type);
    }

    public final void updateNextButton(View itemView, int position, AvatarAnimTypeData.AvatarAnimType type) {
        // The enabled state follows the adapter's selection after each click; the arguments are
        // not used.
        fragment.getNextButton().setEnabled(!fragment.getAdapter().getSelectedItems().isEmpty());
    }
}
