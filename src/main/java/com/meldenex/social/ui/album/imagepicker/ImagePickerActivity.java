/*
 * Hosts the image picker in a single fragment container, gated by a stored album consent flag.
 * When KEY_ALLOW_ALBUM is true, onCreate shows ImagePickerFragment at once. Otherwise it shows a
 * confirm dialog: the accept callback stores the flag and shows the same fragment, while the deny
 * callback or cancelling the dialog finishes the activity. Each lifecycle override wraps its super
 * call with LaunchManager and PageManger trace calls.
 */
package com.meldenex.social.ui.album.imagepicker;

import android.content.DialogInterface;
import android.os.Bundle;

import com.meldenex.social.R;
import com.meldenex.social.util.DialogUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.imagepicker2.ImagePickerFragment;
import app.privacy.PreferenceUtil;

public class ImagePickerActivity extends BaseActivity {
    @Override
    public boolean isFullScreen() {
        return false;
    }


	@Override
public void onCreate(Bundle savedInstanceState) {
	LaunchManager.onTracePage(this, "page_onCreate", true);
	PageManger.onTracePageBegin(this, "onCreate", true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.single_fragment_container);
    // The flag defaults to false when absent, so the dialog path runs until bindTitleLeftButton
    // has stored true.
    if (PreferenceUtil.getUserBoolean("KEY_ALLOW_ALBUM", false)) {
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved, instead of throwing.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new ImagePickerFragment())
                .commitAllowingStateLoss();
    } else {
        // Cancelling the dialog, not only pressing the deny button, finishes the activity through
        // onDialogCancel, so the empty container is not left on screen with no choice pending.
        DialogUtil.showConfirmDialog(this,
                R.string.social_require_album,
                R.string.social_im_require_album_subtitle,
                R.string.social_not_agree_now, R.string.social_agree_now,
                this::closeOnDeny, this::bindTitleLeftButton
        ).setOnCancelListener(this::onDialogCancel);
    }
	// The begin/end pair wraps the whole of onCreate, including the dialog or fragment setup.
	PageManger.onTracePageEnd(this, "onCreate", true);
}


    /**
     * Accept callback: stores the flag first so later launches skip the dialog, then shows the
     * picker with the same transaction onCreate uses.
     */
    public final void bindTitleLeftButton() {
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new ImagePickerFragment())
                .commitAllowingStateLoss();
    }

    public final void onDialogCancel(DialogInterface dialogInterface) {
        finish();
    }

    private void closeOnDeny() {
        finish();
    }

	@Override
	public void onPause() {
		PageManger.onTracePageBegin(this, "onPause", true);
		super.onPause();
		PageManger.onTracePageEnd(this, "onPause", true);
	}

	
	@Override
	public void onRestart() {
		LaunchManager.onTracePage(this, "page_onReStart", true);
		super.onRestart();
	}

	@Override
	public void onResume() {
		PageManger.onTracePageBegin(this, "onResume", true);
		super.onResume();
		PageManger.onTracePageEnd(this, "onResume", true);
		// Unlike the other LaunchManager calls, this one passes false and runs after the super
		// call rather than before it.
		LaunchManager.onTracePage(this, "page_onResume", false);
	}

	@Override
	public void onStart() {
		LaunchManager.onTracePage(this, "page_onStart", true);
		PageManger.onTracePageBegin(this, "onStart", true);
		super.onStart();
		PageManger.onTracePageEnd(this, "onStart", true);
	}

	@Override
	public void onStop() {
		LaunchManager.onTracePage(this, "page_onStop", true);
		super.onStop();
	}
}
