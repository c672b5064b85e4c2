/*
 * Offers three buttons, and each one starts a different verification activity for a result. All
 * three go through startVerifyActivity, which registers a callback on the host BaseActivity. When
 * a child activity returns RESULT_OK, the callback sets RESULT_OK on the host and finishes it as
 * well, so a successful verification closes both screens. Any other result leaves this list open.
 */
package verify.edu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.ui.verify.edu.ChinaEduVerifyActivity;
import com.meldenex.social.ui.verify.edu.ChinaVerifyEduNumberActivity;
import com.meldenex.social.ui.verify.edu.ForeignEduVerifyActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class EduVerifyListFragment extends BaseFragment {
    public static final String TAG = "EduVerifyListFragment";

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_edu_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // All three buttons use the same debounced setup, and each one maps to exactly one
        // activity class through its open method.
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.china_verify_btn),
                this::onChinaVerifyClick);
        
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.china_verify_number_btn),
                this::onChinaNumberVerifyClick);
        
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.foreign_verify_btn),
                this::onForeignVerifyClick);
    }

    /**
     * 国内学信网验证按钮点击
     */
    private void onChinaVerifyClick(View v) {
        openChinaEduVerify();
    }
    
    /**
     * 中国高校信息验证按钮点击
     */
    private void onChinaNumberVerifyClick(View v) {
        openChinaEduNumberVerify();
    }
    
    /**
     * 海外高校验证按钮点击
     */
    private void onForeignVerifyClick(View v) {
        openForeignEduVerify();
    }
    
    /**
     * 处理子Activity返回结果
     */
    public static void onActivityResultHandle(BaseActivity activity, int requestCode, 
                                             int resultCode, Intent data) {
        // Only RESULT_OK is acted on; requestCode and data are ignored, so a cancelled child such
        // as a back press returns here with the list still showing.
        if (resultCode == android.app.Activity.RESULT_OK) {
            // Passes success one level up, so whoever opened this list sees RESULT_OK as well.
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        }
    }
    
    /**
     * 打开国内高校信息验证界面
     */
    public final void openChinaEduNumberVerify() {
        Log.verbose(TAG, "showChinaEduNumberVerify");
        startVerifyActivity(ChinaVerifyEduNumberActivity.class);
    }
    
    /**
     * 打开国内学信网验证界面
     */
    public final void openChinaEduVerify() {
        Log.verbose(TAG, "showChinaEduVerify");
        startVerifyActivity(ChinaEduVerifyActivity.class);
    }
    
    /**
     * 打开國外高校验证界面
     */
    public final void openForeignEduVerify() {
        Log.verbose(TAG, "showForeignEduVerify");
        startVerifyActivity(ForeignEduVerifyActivity.class);
    }
    
    /**
     * 启动验证Activity
     */
    public final void startVerifyActivity(Class<? extends BaseActivity> activityClass) {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        BaseActivity activity = (BaseActivity) requireActivity();
        // The callback captures the host activity rather than this fragment and routes every
        // result to onActivityResultHandle.
        activity.startActivityForResultWithCallback(new Intent(activity, activityClass),
                (requestCode, resultCode, data) ->
                        onActivityResultHandle(activity, requestCode, resultCode, data));
    }
}
