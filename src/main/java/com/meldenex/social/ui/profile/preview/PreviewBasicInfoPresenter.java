/*
 * Keeps the nickname, background image, school and anime avatar last rendered by the basic-info
 * section, and on each profile LiveData update reruns the inherited refreshDistance only when
 * isInfoChanged reports a difference. refreshDistance redraws through the parent and then
 * re-captures those four fields from the current live data value, so the next comparison is
 * against what was just drawn.
 */
package com.meldenex.social.ui.profile.preview;

import androidx.annotation.NonNull;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.StringUtil;

import java.util.Objects;

import app.base2.BaseFragment;

public class PreviewBasicInfoPresenter extends ProfileBasicInfoPresenter {
    public String backgroundImage;
    public AlbumData animeAvatar;
    public String nickname;
    public String school;

    public PreviewBasicInfoPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    private void refreshIfInfoChanged(UserProfile profile) {
        if (isInfoChanged(profile)) {
            refreshDistance();
        }
    }

    @Override
    public void refreshDistance() {
        super.refreshDistance();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // Reads the current live data value rather than the observer's argument, and expects it to
        // hold a profile here.
        nickname = profile.mNickname;
        backgroundImage = profile.mBackgroundImg;
        school = profile.mSchool;
        animeAvatar = profile.mAnimeAvatar;
    }

    /**
     * A null profile counts as changed. Text fields go through StringUtil.isEqual; the avatar uses
     * Objects.equals, so it depends on how AlbumData defines equals.
     */
    public final boolean isInfoChanged(UserProfile profile) {
        if (profile == null) {
            return true;
        }
        // One differing text field is enough; e.g. only the school changing returns true without
        // the avatar being checked.
        if (!StringUtil.isEqual(nickname, profile.mNickname) || !StringUtil.isEqual(backgroundImage, profile.mBackgroundImg) || !StringUtil.isEqual(school, profile.mSchool)) {
            return true;
        }
        return !Objects.equals(animeAvatar, profile.mAnimeAvatar);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfInfoChanged(profile));
    }
}
