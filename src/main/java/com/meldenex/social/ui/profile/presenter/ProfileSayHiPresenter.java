/*
 * Adapts the say-hi flow for a profile opened with the ALLOW_SAY_HI intent flag. setRootView reads
 * that flag, stores any SAY_HI_MSG text and shows the say-hi button. canSendSayHi and
 * getSayHiMessage prefer the stored text and fall back to SayHiPresenter when it is null or empty.
 */
package com.meldenex.social.ui.profile.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.recommend.SayHiPresenter;

import app.base2.BaseFragment;

public class ProfileSayHiPresenter extends SayHiPresenter {

    public String sayHiMessage;

    public ProfileSayHiPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean canSendSayHi() {
        // A non-empty passed-in message allows sending whatever the base checks would say.
        if (!TextUtils.isEmpty(sayHiMessage)) {
            // 从打招呼信息而来
            return true;
        }
        return super.canSendSayHi();
    }

    @Override
    public String getSayHiMessage(@NonNull UserProfile userProfile) {
        if (TextUtils.isEmpty(sayHiMessage)) {
           // 没有打招呼信息使用默认信息
            return super.getSayHiMessage(userProfile);
        }
        return sayHiMessage;
    }

    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);
        if (getHost() != null) {
            Intent intent = getHost().getIntent();
            if (intent != null && intent.getBooleanExtra("ALLOW_SAY_HI", false)) {
                // If SAY_HI_MSG is absent, the field stays null and the defaults apply, but the
                // button is still shown. The layout must contain sayHiBtn.
                sayHiMessage = intent.getStringExtra("SAY_HI_MSG");
                View sayHiBtn = view.findViewById(R.id.sayHiBtn);
                sayHiBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
