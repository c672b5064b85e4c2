/*
 * Builds the personal center screen. It inflates the layout, wires debounced clicks to navigation
 * methods, and asks ProfileLoadHelper for the current user's profile. The shared loadCallback
 * stores each result in user, redraws the views through refreshUI, and posts the profile to the
 * fragment's view model. The profile is requested in onViewCreated and again on every resume after
 * the first. Several navigation methods do nothing until a profile has arrived. When the settings
 * screen returns and the user is no longer logged in, the host activity is finished.
 */
package app.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base.MomentHelper;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.config.AppConstants;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.ui.talrivan.TalriVanActivity;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.my.BannerPresenter;
import com.meldenex.social.ui.mycard.MyCardActivity;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.ui.setting.SettingActivity;
import com.meldenex.social.ui.test.TestActivity;
import com.meldenex.social.ui.verify.VerifyListActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.webview.FullScreenWebViewActivity;
import com.meldenex.social.widget.RoundCornerImageView;
import com.bumptech.glide.Glide;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment {

    public static final String TAG = "MyFragment";
    public ImageView avatarView;
    public TextView nameText;
    public ImageView realNameIcon;
    public ImageView eduIcon;
    public TextView editContentText;
    public TextView scoreText;
    public View editRedDot;
    public TextView verifyContentText;
    public View verifyRedDot;
    /**
     * Null until the first successful load. While it is null, openProfile, openMoment and
     * openVerify return early, and openTalriVan opens the answer screen.
     */
    public UserProfile user;
    public RoundCornerImageView editAvatarView;

    /**
     * The first resume is skipped because onViewCreated has already started a load. Later resumes
     * reload the profile.
     */
    public boolean hasResumed;

    /**
     * Scoped to this fragment through ViewModelProvider(this), and created in onCreate before any
     * load can call back into it.
     */
    public RecommendProfileViewModel viewModel;

    /**
     * Shared by the load in onViewCreated and the loads in onResume, so every result goes through
     * the same path: store it, redraw, publish.
     */
    public final DataLoadHelper.LoadCallback<UserProfile> loadCallback = new DataLoadHelper.LoadCallback<UserProfile>() {
        @Override
        public void onFailure(@NonNull Throwable e) {
            Log.verboseWithThrowable(TAG, "request data failed.", e);
            NetErrorUtil.reportError(e, SocialApp.a().getString(R.string.social_load_failed));
        }

        @Override
        public void onCancel() {
            LoadCallbackUtils.attach(this);
        }

        @Override
        public void onSuccess(@NonNull UserProfile data, boolean isCache) {
            Log.verbose(TAG, "request data success. isCache:" + isCache);

            // Every success, cached or not, replaces user and redraws, so the latest result
            // decides what is shown.
            user = data;
            refreshUI();
            // postValue hands the profile to the LiveData's observers on the main thread,
            // whichever thread this callback runs on.
            viewModel.getProfileLiveData().postValue(data);
        }
    };

    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> list = new ArrayList<>();
        list.add(new BannerPresenter(this));
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onViewCreated starts the load, so viewModel is set by the time onSuccess
        // uses it.
        viewModel = new ViewModelProvider(this).get(RecommendProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        QtTrackAgent.onPageEnd("personal_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            // Each resume after the first requests the profile again and redraws through
            // loadCallback.
            ProfileLoadHelper.getInstance().loadWithLoading(requireActivity(), true, true, getLifecycle(), loadCallback);
        }
        hasResumed = true;

        QtTrackAgent.onPageStart("personal_page");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.avatar_img);
        // Shows a gender-based placeholder at once, before the profile request finishes.
        avatarView.setImageResource(getAvatarPlaceholder());
        nameText = view.findViewById(R.id.name_tv);
        realNameIcon = view.findViewById(R.id.real_name_verify);
        eduIcon = view.findViewById(R.id.real_edu_verify);
        editContentText = view.findViewById(R.id.edit_profile_content_tv);
        scoreText = view.findViewById(R.id.score_tv);
        editRedDot = view.findViewById(R.id.edit_profile_red_icon);
        verifyContentText = view.findViewById(R.id.edit_verify_content_tv);
        verifyRedDot = view.findViewById(R.id.edit_verify_red_icon);
        editAvatarView = view.findViewById(R.id.editProfileIcon);

        // 灵犀
        View talriVanGroup = view.findViewById(R.id.ling_xi_group);
        talriVanGroup.setVisibility(View.VISIBLE);
        ClickUtils.setDebouncedClickListener(talriVanGroup, this::onTalriVanClick);

        // 个人头像点击
        ClickUtils.setDebouncedClickListener(avatarView, this::onProfileClick);

        // 编辑个人信息点击
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.edit_profile_group), this::onEditProfileClick);

        // 相册点击
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.edit_album_group), this::onAlbumClick);
        // 实名认证点击
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.verify_group), this::onVerifyClick);

        // 推荐
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.moment_group), this::onMomentClick);

        // 帮助与反馈
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.help_group), this::onHelpClick);

        // 我的名片
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.my_card_group), this::onMyCardClick);

        // 设置
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.setting_group), this::onSettingClick);

        // 关于
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.about_group), this::onAboutClick);

        // 请求个人信息
        ProfileLoadHelper.getInstance().loadWithLoading(requireActivity(), true, true, getLifecycle(), loadCallback);

        TextView idTv = view.findViewById(R.id.id_tv);
        idTv.setText(String.format(getString(R.string.social_user_id), CurrentUser.getUserId()));
        // The long press that opens the test screen is only attached when DEV_MODE is on.
        if (AppConstants.DEV_MODE) {
            idTv.setOnLongClickListener(this::onTestLongClick);
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshUI() {
        // refreshUI does nothing if no profile has loaded yet or if the fragment is no longer
        // attached to an activity.
        if (user == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        Log.verbose(TAG, "refreshUI");

        // 昵称
        nameText.setText(user.mNickname);
        nameText.setTextColor(Color.BLACK);

        // 头像
        if (user.mAnimeAvatar != null) {
            // The avatar is replaced only when the profile has an anime avatar. Otherwise the
            // current image or placeholder stays.
            Glide.with(avatarView).load(user.mAnimeAvatar.mImageUrl)
                    .placeholder(getAvatarPlaceholder())
                    .into(avatarView);
        }

        // 认证图标
        realNameIcon.setImageResource(user.mIsRealNameVerified ? R.drawable.tag_real_name : R.drawable.tag_real_name_disabled);
        // An education status of 1 shows the active degree tag, and any other value shows the
        // disabled one.
        eduIcon.setImageResource(user.mEduVerifiedStatus == 1 ? R.drawable.tag_real_degree : R.drawable.tag_real_degree_disabled);

        // 分数
        scoreText.setText(user.mCompleteScore + "%");

        // 完善资料文案以及危险标签
        if (user.mCompleteScore < 100) {
            // Below 100 the score is shown, and the red dot appears only under the say-hi
            // threshold. For example, with a score of 60 and a threshold of 80, the view shows
            // "60%" with the dot. With a score of 90 it shows "90%" without the dot.
            editRedDot.setVisibility(user.mCompleteScore < AppConstants.getSayHiScore() ? View.VISIBLE : View.GONE);
            scoreText.setVisibility(View.VISIBLE);
            editContentText.setText(R.string.social_profile_score);
        } else {
            editRedDot.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            editContentText.setText("资料和照片");
        }
        int iconSize;
        // A real, non-default raw avatar with a URL appears as a 40dp thumbnail with 8dp corners.
        // In any other case a 24dp edit icon with square corners is shown. Both branches end at
        // the same setSize call below.
        if (user.mRawAvatar != null && !user.mIsDefaultAvatar && !TextUtils.isEmpty(user.mRawAvatar.mImageUrl)) {
            iconSize = ViewUtil.dpToPx(40);
            editAvatarView.setRadius(ViewUtil.dpToPx(8));
            Glide.with(editAvatarView).load(user.mRawAvatar.mImageUrl).centerCrop().into(editAvatarView);
        } else {
            editAvatarView.setImageResource(R.drawable.personal_ico_edit);
            editAvatarView.setRadius(0);
            iconSize = ViewUtil.dpToPx(24);
        }
        ViewUtil.setSize(editAvatarView, iconSize, iconSize);

        // 实名认证文案
        if (user.mIsRealNameVerified) {
            // The education status only matters once the real name is verified: 1 shows the
            // complete text, 2 shows the verifying text, and anything else shows the waiting text.
            // An unverified real name always shows the waiting text.
            if (user.mEduVerifiedStatus == 1) {
                verifyContentText.setText(R.string.social_complete_verify);
            } else if (user.mEduVerifiedStatus == 2) {
                verifyContentText.setText(R.string.social_is_verifying);
            } else {
                verifyContentText.setText(R.string.social_wait_verify);
            }
        } else {
            verifyContentText.setText(R.string.social_wait_verify);
        }
        // The red dot depends only on the real-name check and ignores the education status.
        verifyRedDot.setVisibility(user.mIsRealNameVerified ? View.GONE : View.VISIBLE);
    }

    @DrawableRes
    private static int getAvatarPlaceholder() {
        // Prefers the gender of the profile ProfileLoadHelper already holds, then the gender of
        // CurrentUser. It falls back to the female placeholder when neither source is available.
        UserProfile user = ProfileLoadHelper.getInstance().getData();
        if (user != null) {
            return user.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female;
        }
        UserInfo currentUser = CurrentUser.getCurrentUser();
        if (currentUser != null && currentUser.isMale()) {
            return R.drawable.img_avatar_male;
        }
        return R.drawable.img_avatar_female;
    }

    /**
     * 灵犀点击
     */
    private void onTalriVanClick(View v) {
        openTalriVan();
    }

    /**
     * 个人主页点击
     */
    private void onProfileClick(View v) {
        openProfile();
    }

    /**
     * 编辑个人信息点击
     */
    private void onEditProfileClick(View v) {
        openProfile();
    }

    /**
     * 相册点击
     */
    private void onAlbumClick(View v) {
        openAlbum();
    }


    /**
     * 认证点击
     */
    private void onVerifyClick(View v) {
        openVerify();
    }

    /**
     * 推荐点击
     */
    public final void onMomentClick(View v) {
        openMoment();
    }

    /**
     * 帮助与反馈
     */
    public final void onHelpClick(View v) {
        openHelpWeb();
    }

    /**
     * 我的名片
     */
    public final void onMyCardClick(View v) {
        openMyCard();
    }

    /**
     * 设置点击
     */
    public final void onSettingClick(View v) {
        openSettings();
    }

    /**
     * 关于点击
     */
    public final void onAboutClick(View v) {
        openAboutWeb();
    }

    /**
     * 查看灵犀
     */
    public final void openTalriVan() {
        EventTracker.trackPage(getActivity(), "talrivan_click");

        // With a loaded profile that has TalriVan questions, TalriVanActivity opens. With no profile
        // yet or an empty question list, the answer screen opens instead.
        startActivity(new Intent(getActivity(), user != null && CollectionUtils.isNotEmpty(user.mTalriVanQuestions) ? TalriVanActivity.class : TalriVanAnswerActivity.class));
    }

    /**
     *  查看个人主页
     */
    public final void openProfile() {
        if (user == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            EventTracker.trackPage(activity, "edit_profile_click");
            ProfileActivity.startProfile(activity, user.mId, user.mNickname, false);
        }
    }

    /**
     * 查看关于问题网页
     */
    @SuppressLint("DefaultLocale")
    public final void openAboutWeb() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FullScreenWebViewActivity.startFullScreenHideTitle(activity, "https://api.app.example/api/doc/about_me_new");
        }
    }

    /**
     *  查看相册
     */
    public final void openAlbum() {
        if (getActivity() != null) {
            AlbumActivity.start(getActivity(), CurrentUser.getUserId());
        }
    }

    /**
     * 查看帮助网页
     */
    public final void openHelpWeb() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FullScreenWebViewActivity.startFullScreenHideTitle(activity, "https://api.app.example/api/doc/feq_new.html");
        }
    }

    /**
     *  查看推荐
     */
    public final void openMoment() {
        if (user == null) {
            return;
        }
        EventTracker.trackPage(getActivity(), "my_moment_click");
        // The current profile is added as "USER_INFO" so the moment screen has it along with the
        // user id.
        Intent intent = MomentHelper.createOtherMomentIntent(getActivity(), user.mId, null);
        intent.putExtra("USER_INFO", user);
        if (getActivity() != null) {
            startActivity(intent);
        }
    }

    /**
     * 查看实名认证
     */
    public final void openVerify() {
        if (user == null) {
            return;
        }
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), VerifyListActivity.class));
        }
    }

    /**
     * 查看我的名片页面
     */
    public final void openMyCard() {
        // Unlike the other open methods, this throws if the fragment is detached, because
        // requireActivity is used in place of a null check.
        FragmentActivity activity = requireActivity();
        EventTracker.trackPage(activity, "dating_card_click");
        // Reads the profile held by ProfileLoadHelper, not the user field. When ProfileLoadHelper
        // has none yet, it opens the card by the current user id instead.
        UserProfile userProfile = ProfileLoadHelper.getInstance().getData();
        if (userProfile != null) {
            MyCardActivity.startWithProfile(activity, userProfile);
        } else {
            MyCardActivity.startWithUserId(activity, CurrentUser.getUserId());
        }
    }

    /**
     *  打开设置页
     */
    public final void openSettings() {
        FragmentActivity activity = getActivity();
        // The host activity must be a BaseActivity for the result callback to be registered. Any
        // other host fails on this cast.
        if (activity != null) {
            ((BaseActivity) activity).startActivityForResultWithCallback(
                    new Intent(getActivity(), SettingActivity.class),
                    this::onSettingResult);
        }
    }

    /**
     * 设置操作返回
     */
    public final void onSettingResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored. Only the login state after returning from
        // settings matters.
        if (!CurrentUser.isLoggedIn()) {
            if (getActivity() != null) {
                // 退出登录后关闭当前页面
                getActivity().finish();
            }
        }
    }

    /**
     *  长按打开测试页
     */
    public final boolean onTestLongClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, TestActivity.class));
        }
        // Returns true so the long press is consumed even when no activity is attached.
        return true;
    }
}
