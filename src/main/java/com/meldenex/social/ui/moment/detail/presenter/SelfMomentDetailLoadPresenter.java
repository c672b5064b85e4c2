/*
 * Runs the owner's view of a single moment's detail page, on top of the shared detail presenter. A
 * bottom sheet offers public, private, delete and cancel. Choosing a visibility sends a request,
 * and only after the server succeeds does it change the shared MomentData in place, report the
 * result and redraw adapter row 0. Deleting sends a request, and on success it returns RESULT_OK
 * with a MOMENT_DELETE flag and closes the host activity. The chat group in the root view is
 * hidden.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.MomentVisibilityRequest;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

import retrofit2.Call;

/**
 * 你的动态详情
 */
public class SelfMomentDetailLoadPresenter extends MomentDetailLoadPresenter {
    public SelfMomentDetailLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void showMomentMoreDialog(int position, CommentData data) {
        // The moment comes from the view model. While it is still null, for example before the
        // detail has loaded, no sheet is shown.
        MomentData momentData = viewModel.getMomentData().getValue();
        if (momentData == null)
            return;

        Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(fragment.requireActivity(), R.layout.moment_self_operation_dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Only PRIVATE marks the private option. Any other visibility, including null, marks the
        // public option.
        if (momentData.mMomentVisibility == EMomentVisibility.PRIVATE)
            dialog.findViewById(R.id.private_selected_iv).setSelected(true);
        else
            dialog.findViewById(R.id.public_selected_iv).setSelected(true);
        // Every option captures the same MomentData instance that was read when the sheet opened.
        // The request callbacks later change that object directly.
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.public_group), view -> onPublicSelected(position,momentData,dialog,view));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.private_group), view -> onPrivateSelected(position,momentData,dialog,view));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.delete_btn), view -> onDeleteSelected(position,momentData,dialog,view));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), view -> dismissDialog2(dialog, view));
    }

    public final void onPublicSelected(int position, MomentData momentData, Dialog dialog, View view) {
        // The sheet closes at once, without waiting for the request. The outcome is handled only
        // in the callbacks of updateVisibility.
        updateVisibility(position, momentData,EMomentVisibility.PUBLIC);
        dialog.dismiss();
    }

    public final void onPrivateSelected(int position, MomentData momentData, Dialog dialog, View view) {
            updateVisibility(position, momentData,EMomentVisibility.PRIVATE);
            dialog.dismiss();
        }

    public final void updateVisibility(int position, MomentData momentData,EMomentVisibility momentVisibility) {
        // No request is sent when nothing would change. For example, tapping Public on a moment
        // that is already PUBLIC only closes the sheet.
        if (momentData == null || momentData.mMomentVisibility==momentVisibility)
            return;
        // The visibility is sent to the server as the enum constant's toString value.
        Call<BaseResponse> call = ApiClient.getMomentService().updateMomentVisibility(new MomentVisibilityRequest(momentData.mMomentId,momentVisibility.toString()));

        new CallWithLoading<>(call, fragment.getChildFragmentManager(), false)
                .enqueue(fragment.getLifecycle(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_request_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse baseResponse) {
                        // The local copy changes only after the server confirms, so a failed call
                        // leaves the shown state and the returned result as they were.
                        momentData.mMomentVisibility = momentVisibility;
                        returnMomentResult();
                        // Row 0 is redrawn, whatever position was passed in.
                        adapter.notifyItemChanged(0);
                    }
                });
    }

    public final void onDeleteSelected(int position, MomentData momentData, Dialog dialog, View view) {
        deleteMoment(position, momentData);
        dialog.dismiss();

    }

    public final void deleteMoment(int position, MomentData momentData) {
       if (momentData == null)
            return;
        // The click event is logged before the request is sent, so it is recorded even when the
        // delete fails.
        EventTracker.trackPageWithParam(fragment.requireActivity(), "delete_moment_click", "moment_id", momentData.mMomentId);

        Call<BaseResponse> call = ApiClient.getMomentService().deleteMoment(new MomentIdRequest(momentData.mMomentId));

        new CallWithLoading<>(call, fragment.getChildFragmentManager(), false)
                .enqueue(fragment.getLifecycle(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_request_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse baseResponse) {
                        // If the presenter no longer has a host, a successful delete has no
                        // visible effect.
                        Activity activity = getHost();
                        if (activity != null) {
                            Intent intent = new Intent();
                            // The boolean MOMENT_DELETE extra tells the launching screen that this
                            // moment no longer exists.
                            intent.putExtra("MOMENT_DELETE", true);
                            activity.setResult(Activity.RESULT_OK, intent);

                            activity.finish();
                            ToastUtil2.show("动态已删除");
                        }
                    }
                });
    }

    /**
     * Cancel only closes the sheet; the clicked view is ignored.
     */
    public static void dismissDialog2(Dialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public void setRootView(View v) {
        super.setRootView(v);
        // The chat entry is hidden after the parent has set up the root view, so this setting
        // overrides whatever the parent chose.
        v.findViewById(R.id.chat_group).setVisibility(View.GONE);
    }
}
