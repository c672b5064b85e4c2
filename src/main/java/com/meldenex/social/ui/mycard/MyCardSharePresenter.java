/*
 * Shares the card as a web page when it is tapped. The profile's share image is loaded on an IO
 * thread behind a loading dialog. The result is then passed through Bitmap.createBitmap and handed
 * to ShareHelper together with the share URL, title and description. Without a profile or share
 * data the tap does nothing, and errors while loading the image are only logged.
 */
package com.meldenex.social.ui.mycard;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.model.ShareData;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import share.ShareHelper;
import app.viewmodel.RecommendProfileViewModel;

public class MyCardSharePresenter extends BasePresenter {

    public RecommendProfileViewModel viewModel;

    public MyCardSharePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.share_card_group), this::onShareClick);
    }

    private void onShareClick(View view) {
        startShare();
    }

    public final void startShare() {
        // A missing profile or missing share data returns before anything is tracked or loaded.
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile == null || profile.mShareData == null) {
            return;
        }

        EventTracker.trackPageWithParam(fragment.requireActivity(),
                "share_card_click", "user_id", profile.mId);

        // The share data is captured once, so the loading lambda and the share step use the same
        // object even if the view model changes in between.
        ShareData shareData = profile.mShareData;
        // The stream is bound until the fragment's view is destroyed, so shareCard never runs
        // after the view is gone.
        new ObservableWithLoading<>(
                Observable.fromCallable(
                        () -> MyCardSharePresenter.loadShareBitmap(shareData))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(),
                true)
                .subscribe(
                        bitmap -> shareCard(shareData, bitmap),
                        this::onShareError
                );
    }

    public static Bitmap loadShareBitmap(ShareData shareData) throws Exception {
        return BitmapUtil.loadBitmapSync(SocialApp.getInstance(), shareData.mShareImg);
    }

    public final void shareCard(ShareData shareData, Bitmap bitmap) throws Throwable {
        Log.verbose(TAG6, "share success");

        Bitmap shareBitmap = Bitmap.createBitmap(bitmap);
        boolean shareSuccess = ShareHelper.shareWebPage(shareData.mShareUrl, shareData.mShareTitle,
                shareData.mShareDesc, shareBitmap,0);
        // A false return from ShareHelper shows a fixed text toast. Success shows nothing here.
        if (!shareSuccess) {
            ToastUtil2.showTextToast("分享失败");
        }
    }

    /**
     * A failure to load the image is logged to the crash log but not shown to the user.
     */
    public final void onShareError(Throwable e) throws Throwable {
        Log.errorWithCrashLog(TAG6, "share failed",  e);
    }
}
