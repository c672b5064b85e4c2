package com.meldenex.social.ui.moment.tab.card;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meldenex.social.R;

import app.base2.BaseActivity;

/**
 * Moments of one card type of the recommend header (hot, students, alumni, ...). The type comes in
 * the "MOMENT_CARD_TYPE" extra; the list lives in MomentCardFragment.
 */
public class MomentCardActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "moment_card_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MomentCardFragment())
                .commitAllowingStateLoss();
    }
}
