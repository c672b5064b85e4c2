/*
 * Asks the server whether the current user may say hi, then runs onAllowed unless the reply
 * demands an avatar, in which case the no-avatar dialog opens instead. The call is passed to the
 * fragment's bindToStop before it is queued. A success that arrives after the fragment is no
 * longer added, or is detached, is ignored. A network error is reported with errorTip, and
 * onAllowed is not run.
 */
package moment2;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.NetErrorUtil;

import retrofit2.Call;

import app.base2.BaseFragment;

public final class SayHiChecker {
    public static void check(BaseFragment fragment, String errorTip, Runnable onAllowed) {
        Call<SayHiCheckResponse> call = ApiClient.getMomentService().checkSayHi();
        fragment.bindToStop(call);
        call.enqueue(new ResultCallback<SayHiCheckResponse>() {
            @Override
            public void onSuccess(@NonNull SayHiCheckResponse response) {
                // Checked before requireActivity below, which throws when the fragment is not
                // added.
                if (!fragment.isAdded() || fragment.isDetached()) {
                    return;
                }
                // A missing data block or status is treated as allowed.
                if (response.getData() == null || response.getData().getStatus() == null) {
                    onAllowed.run();
                    return;
                }
                if (response.getData().getStatus() == SayHiCheckResponse.SayHiStatus.AI_AVATAR_REQUIRED) {
                    // 设置头像
                    CheckScorePresenter.showNoHeadDialog(ProfileLoadHelper.getInstance().getData(),
                            fragment.requireActivity());
                    return;
                }
                onAllowed.run();
            }

            @Override
            public void onError(@NonNull Throwable t) {
                NetErrorUtil.reportError(t, errorTip);
            }
        });
    }
}
