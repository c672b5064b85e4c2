package com.meldenex.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.common.EventBus;
import app.common.IntentHolder;

/**
 * WeChat delivers its answers (login, share) to this activity, named by the WeChat SDK's
 * convention. It hands each one on as an IntentHolder on EventBus, where WechatLoginPresenter
 * parses it, and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().post(new IntentHolder(getIntent()));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EventBus.getInstance().post(new IntentHolder(intent));
        finish();
    }
}
