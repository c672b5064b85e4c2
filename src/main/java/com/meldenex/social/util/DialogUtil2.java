/*
 * Dismisses a DialogFragment only when it is attached, its activity is neither finishing nor
 * destroyed, and its FragmentManager has not yet saved state; if any check fails it returns
 * without doing anything.
 */
package com.meldenex.social.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogUtil2 {
	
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
		
		// androidx 的 isStateSaved() 在各 API 版本都可用
		if (fragmentManager.isStateSaved()) {
			return;
		}
		
		// Reached only after every guard passes, so dismiss() never runs after the manager has
		// saved state, where its fragment transaction would throw IllegalStateException.
		fragment.dismiss();
	}
	
	
}
