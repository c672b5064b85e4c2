package com.meldenex.social.ui.moment.tab.card;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.TabPageRequest;
import com.meldenex.social.net.model.response.MomentListResponse;
import com.meldenex.social.ui.moment.tab.FollowMomentPresenter;
import com.meldenex.social.util.ActivityExtras;

import app.base2.BaseFragment;

import retrofit2.Call;

/**
 * The follow feed's paging and rows, loading the moments of the card type the host was opened
 * with.
 */
public class MomentCardPresenter extends FollowMomentPresenter {

    public MomentCardPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public Call<MomentListResponse> createCall(int page) {
        String cardType = ActivityExtras.getStringExtra(getHost(), "MOMENT_CARD_TYPE", "");
        return ApiClient.getMomentService().listRecommendedMomentsTab(new TabPageRequest(cardType, page, 10));
    }
}
