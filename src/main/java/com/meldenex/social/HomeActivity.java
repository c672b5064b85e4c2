package com.meldenex.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.login.LoginActivity;

/**
 * The launcher, also reached by social://home links, push taps and a relaunch after logout. It
 * shows nothing: a user who is not logged in goes to the login screen, a logged-in one to the
 * main screen with the link's data, which MainFragment.handleSchemeIntent reads.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (CurrentUser.isLoggedIn()) {
            intent = new Intent(this, MainActivity.class);
            intent.setData(getIntent().getData());
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
