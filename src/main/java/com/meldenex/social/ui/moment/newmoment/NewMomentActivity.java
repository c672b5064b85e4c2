/*
 * Shows the new-moments list by placing a fresh MomentListFragment into the layout's fragment
 * container, and reports lifecycle stages to the LaunchManager and PageManger tracers. In
 * onCreate, onPause, onResume and onStart, the superclass call sits between a PageManger begin
 * call and an end call. The traced span therefore covers the base activity's own work for that
 * stage.
 */
package com.meldenex.social.ui.moment.newmoment;

import android.os.Bundle;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import moment.MomentListFragment;

import app.base2.BaseActivity;

public class NewMomentActivity extends BaseActivity {
   /**
    * Public so callers can refer to the same name that getPageName reports.
    */
   public static final String PAGE_NAME = "new_moment";
   @Override
   public String getPageName() {
      return PAGE_NAME;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      LaunchManager.onTracePage(this, "page_onCreate", true);
      PageManger.onTracePageBegin(this, "onCreate", true);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.new_moment_activity);
      // Runs on every onCreate, including recreation, so a restored fragment is replaced by a new
      // one. commitAllowingStateLoss commits without throwing even after the activity's state has
      // been saved.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MomentListFragment()).commitAllowingStateLoss();
      PageManger.onTracePageEnd(this, "onCreate", true);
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
      // The resume launch trace runs after the page trace ends and is the only LaunchManager call
      // here that passes false.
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
