/*
 * Adds page tracing around the activity lifecycle and pads the first content view so it clears the
 * system bars. onCreate sets FLAG_LAYOUT_NO_LIMITS, so the window may lay out under the status and
 * navigation bars. Each time the window gains focus, onWindowFocusChanged finds the view to pad,
 * reads the bar heights and applies top and bottom padding. If a height is invalid, it hides the
 * navigation bar or leaves everything as is. The padded view is cached in bottomView, and
 * subclasses choose the top padding through isStatusBarPaddingEnabled.
 */
package common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class BaseTracedActivity extends BaseActivity {
    /**
     * View that receives the padding. It is looked up on a focus change while it is null, then
     * reused. If it is already non-null, that view is padded and no lookup is done.
     */
    public View bottomView;

    /**
     * 默认为false
     * @return true表示顶部需要给状态栏空出空间，false表示顶栏不需要给状态栏空出空间
     */
    public boolean isStatusBarPaddingEnabled() {
        return false;
    }

    /**
     * 默认给个简单的配置
     */
    public final int getDefaultBottomPadding() {
        // Minimum bottom padding: 18 dp converted to pixels, for example 54 px at density 3. Being
        // final, subclasses cannot change it.
        return ViewUtil.dpToPx(18);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The launch trace and the begin mark come before super, and the end mark follows the
        // window flag call, so the traced span covers the base class's onCreate and the flag
        // setup.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Lets content extend under the system bars, which is why onWindowFocusChanged later adds
        // padding for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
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
        // Reported last and with false. The launch trace in every other callback here passes true.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The lookup repeats on each focus change until a view is found. When the content root's
        // first child is the fragment container, that container's first child is padded instead,
        // so the padding lands on the fragment's own view.
        if (bottomView == null) {
            ViewGroup content = findViewById(android.R.id.content);
            bottomView = content.getChildAt(0);

            if (bottomView.getId() == R.id.fragment_container) {
                bottomView = ((ViewGroup) bottomView).getChildAt(0);
            }
        }
        Log.verbose(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
        // Losing focus changes nothing. Padding is recomputed on every focus gain, so bar changes
        // are picked up the next time the window regains focus.
        if (!hasFocus || bottomView == null) {
            return;
        }


        int statusBarHeight = SystemInfoUtil.getStatusBarHeight(this);
        int navigationBarHeight = SystemInfoUtil.computeNavigationBarHeight(this);
        // The computed height is stored in the shared static field before it is checked, so a
        // negative value is stored as well.
        SystemInfoUtil.navigationBarHeight = navigationBarHeight;

        int defaultBottomPadding = getDefaultBottomPadding();
        // A negative height counts as invalid. With a hardware menu key nothing is done; otherwise
        // the navigation bar is hidden. In both cases the padding is left as it was.
        if (statusBarHeight < 0 || navigationBarHeight < 0) {
            if (SystemInfoUtil.hasHardwareMenuKey()) {
                Log.verbose(TAG, "onWindowFocusChanged navigationBarHeight invalid, 有物理按键，无需处理");
            } else {
                Log.verbose(TAG, "onWindowFocusChanged navigationBarHeight invalid, hideNavigationBar");
                SystemInfoUtil.hideNavigationBar(this);
            }
        } else {
            int[] pos = new int[2];
            bottomView.getLocationOnScreen(pos);
            // Bottom edge of the view in screen coordinates.
            int tabLayoutBottom = pos[1] + bottomView.getHeight();
            Log.verbose(TAG, "tabLayoutBottom:" + tabLayoutBottom + " displayH:"
                    + getResources().getDisplayMetrics().heightPixels + " "
                    + "statusBarHeight:" + statusBarHeight + " "
                    + "navigationBarHeight:" + navigationBarHeight);
            // The view counts as reaching under the navigation bar when its bottom passes display
            // height plus status bar height. Example: display 2200, status 80, navigation 120,
            // bottom 2400 > 2280, so bottom padding is max(54, 120) = 120. Otherwise the bottom
            // padding is just the 18 dp default. Left and right padding are reset to 0 in both
            // branches.
            if (tabLayoutBottom > getResources().getDisplayMetrics().heightPixels + statusBarHeight) {
                Log.verbose(TAG, "set bottom padding " + Math.max(defaultBottomPadding, navigationBarHeight));
                bottomView.setPadding(0, isStatusBarPaddingEnabled() ? statusBarHeight : 0, 0, Math.max(defaultBottomPadding, navigationBarHeight));
            } else {
                Log.verbose(TAG, "set bottom padding 0");
                bottomView.setPadding(0, isStatusBarPaddingEnabled() ? statusBarHeight : 0, 0,
                        defaultBottomPadding);
            }
        }
    }
}
