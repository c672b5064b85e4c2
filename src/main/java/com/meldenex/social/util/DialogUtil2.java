package com.meldenex.social.util;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogUtil2 {
	
	/**
	 * Dismisses only when the fragment is added, its activity is alive and its state is not saved.
	 * In every other case the dialog is left open and nothing throws.
	 */
	public static void dismissSafely(DialogFragment fragment) {
		if (fragment == null) {
			return;
		}
		if (!fragment.isAdded()) {
			return;
		}
		
		final Activity activity = fragment.getActivity();
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		
		final FragmentManager fragmentManager = fragment.getFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		
		// API >= 26 才有 isStateSaved()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (fragmentManager.isStateSaved()) {
				return;
			}
		}
		
		fragment.dismiss();
	}
	
	
}
