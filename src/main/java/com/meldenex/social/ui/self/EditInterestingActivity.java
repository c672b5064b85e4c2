/*
 * Lets the user choose up to five interest tags and save them to their profile. The tag list comes
 * from config that onResume requests from ConfigLoader; the callback stores it in mConfigs and
 * populateInterests lays the tags out in rows, preselecting the names passed in the intent under
 * INIT_DATA_KEY. Each tap toggles a name in mSelectItemList, and refreshState then recomputes the
 * save button from hasChanges and the "n / 5" counter. save requires at least one selection and
 * sends the list in a profile update request; success caches the returned user, sets RESULT_OK and
 * finishes. Back press offers to save when the selection is non-empty and differs from the initial
 * data.
 */
package com.meldenex.social.ui.self;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ConfigLoader;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.ProfileTag;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.request.ProfileUpdateRequest;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;

public class EditInterestingActivity extends BaseActivity {
    public static final String TAG = "ProfileInteresting";
    /**
     * 初始已选兴趣
     */
    public static final String INIT_DATA_KEY = "KEY_INIT_DATA";
    /**
     * Null when the intent carried no list; hasChanges then treats any selection as a change.
     */
    @Nullable
    public List<String> mInitData;
    /**
     * Selected tag names in the order chosen; toggleItem only adds a name while fewer than five
     * are held.
     */
    public final List<String> mSelectItemList = new ArrayList<>();
    public LinearLayout mInterestingGroup;
    public TextView mSelectCntTv;
    public View mSaveBtn;
    public Configs mConfigs;

    /**
     * A load failure shows a toast and finishes the page, since there are no tags to choose from.
     */
    public final DataLoadHelper.LoadCallback<Configs> mLoadCallback = new DataLoadHelper.LoadCallback<Configs>() {
        @Override
        public void onSuccess(@NonNull Configs data, boolean local) {
            mConfigs = data;
            populateInterests();
        }

        @Override
        public void onError(@NonNull Throwable t) {
            ToastUtil2.show(SocialApp.getInstance().getString(R.string.social_load_data_failed));
            finish();
        }
    };

    private void save() {
        Log.d(TAG, "save");
        // An empty selection is refused with a toast and no request is sent.
        if (mSelectItemList.isEmpty()) {
            ToastUtil2.show(SocialApp.getInstance().getString(R.string.social_min_select_interesting_items_toast));
            return;
        }
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        // The single-values map is sent empty; the interests list carries the selection.
        request.mSingleValues = new HashMap<>();
        request.mInterestsData = mSelectItemList;
        new CallWithLoading<>(ApiClient.create(UserService.class).updateProfile(request), getSupportFragmentManager())
                .enqueue(getLifecycle(),
                new ApiCallback<ProfileUserResponse>() {
                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse response) {
                        Log.d(TAG, "save success");
                        setResult(RESULT_OK);

                        ProfileLoader.getInstance().setUserInfo(response.getData());
                        finish();
                        ToastUtil2.show(R.string.socail_save_success);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        Log.d(TAG, "save failed");
                        NetErrorUtil.handleError(t, SocialApp.getInstance().getString(R.string.social_save_failed));
                    }
                });
    }

    private void populateInterests() {
        // 标签
        if (mConfigs == null || mConfigs.mProfileConfig == null
                || mConfigs.mProfileConfig.mInterestsConfig == null) {
            Log.d(TAG, "数据无效");
            return;
        }
        // 渲染标签
        List<ProfileTag> interestsData = mConfigs.mProfileConfig.mInterestsConfig.mInterestsData;
        renderItems(interestsData);
    }

    private void showExitDialog() {
        DialogUtil.showConfirmDialog(this, R.string.social_warm_tips, R.string.social_save_desc_tips,
                R.string.social_exit, R.string.social_exit_and_save, this::finish, this::save);
    }

    private void onSaveClicked(View view) {
        save();
    }

    /**
     * Deselecting removes the name; selecting is refused with a toast once five names are held, so
     * a sixth tap leaves the list at five. refreshState runs in every case.
     */
    public final void toggleItem(@NonNull ImageTextGroup group, String itemName) {
        if (group.isSelected()) {
            group.setSelected(false);
            mSelectItemList.remove(itemName);
        } else {
            if (mSelectItemList.size() < 5) {
                group.setSelected(true);
                mSelectItemList.add(itemName);
            } else {
                ToastUtil2.show(SocialApp.getInstance().getString(R.string.social_max_select_interesting_items_toast));
            }
        }
        refreshState();
    }

    public final void onItemClick(ImageTextGroup group, String itemName, View view) {
        toggleItem(group, itemName);
    }

    /**
     * Lays the tags out in rows of at most three, starting a new row early when the next tag would
     * not fit the available width.
     */
    public final void renderItems(@NonNull List<ProfileTag> interestsData) {
        // A later config callback would otherwise add every tag and initial selection a second
        // time.
        if (mInterestingGroup.getChildCount() > 0) {
            // 渲染后不再渲染
            return;
        }
        if (!CollectionUtils.isNotEmpty(interestsData)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        final int count = interestsData.size();
        int lineWidth = 0;
        // 边距
        final int margin = SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.init_interesting_item_margin);
        // 行总宽度
        final int lineTotalWidth = ViewUtil.getScreenWidth(SocialApp.getInstance())
                - SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.about_left_right_margin)
                * 2;
        // 标签宽度，平分行宽度（并减去一行中三个标签之间的间距）
        int itemWidth = (lineTotalWidth - margin * 2) / 3 - 10;
        // With a 1080 px screen, 40 px side margins and a 20 px item margin, lineTotalWidth is
        // 1000 and itemWidth is (1000 - 40) / 3 - 10 = 310.
        ViewGroup line = null;
        for (int i = 0; i < count; i++) {
            // Inflated without attaching; it is added to the row chosen below once the width check
            // is done.
            ImageTextGroup itemView = (ImageTextGroup) inflater.inflate(R.layout.init_interesting_item,
                    line, false);
            final String itemName = interestsData.get(i).mName;
            itemView.setTitle(itemName);
            Glide.with(mInterestingGroup)
                    .load(interestsData.get(i).mIcon)
                    .placeholder(R.drawable.tag_ico_null)
                    .into(itemView.getImageView());

            // 先测量文字宽度，以文字宽度和itemWidth之间的较大值为item的宽度
            itemView.measure(0, 0);

            // measure(0, 0) passes UNSPECIFIED specs, so this is the width the item's own content
            // asks for.
            int textWidth = itemView.getMeasuredWidth();
            int width = Math.max(itemWidth, textWidth);
            // item宽度尽量设置相同的最小值，会自动扩展超长的item
            itemView.setMinimumWidth(itemWidth);

            // 行总长超出要创建新行
            // 是否换行
            boolean needNewLine = lineWidth == 0 || lineWidth + margin + width > lineTotalWidth;
            int leftMargin = 0;
            // A new row starts for the first item or when margin plus width would pass
            // lineTotalWidth; with 1000 and 310 px items the first row starts at 310, the second
            // item reaches 640, the third finds two children and resets lineWidth to 0, so the
            // fourth starts a new row.
            if (needNewLine) {
                line = (ViewGroup) inflater.inflate(R.layout.init_interesting_line, mInterestingGroup, false);
                mInterestingGroup.addView(line);
                lineWidth = width;
            } else {
                if (line.getChildCount() == 2) {
                    // 行内已有两个，此项为行末，下一项换新行
                    lineWidth = 0;
                    leftMargin = margin;
                } else {
                    lineWidth += (margin + width);
                    leftMargin = margin;
                }
            }
            line.addView(itemView);
            // 非行首标签添加左边距
            if (leftMargin > 0) {
                // Spacing between tags is applied as left padding on the item itself.
                ViewUtil.setPadding(itemView, leftMargin, 0, 0, 0);
            }
            // 初始化选择项
            if (mInitData != null && mInitData.contains(itemName)) {
                itemView.setSelected(true);
                mSelectItemList.add(itemName);
                mSaveBtn.setEnabled(true);
            }
            // 绑定点击事件
            itemView.setOnClickListener((view) -> onItemClick(itemView, itemName, view));
        }
        // Sets the button and counter once after all items are placed, including when nothing was
        // preselected.
        refreshState();
    }

    /**
     * 比较当前数据和初始数据是否不同
     *
     * @return 是否有变化
     */
    public final boolean hasChanges() {
        // Order is ignored: equal size with every initial name present means no change, e.g.
        // initial [a, b] and selection [b, a] give false.
        if (mInitData == null) {
            return !mSelectItemList.isEmpty();
        }
        if (mInitData.size() != mSelectItemList.size()) {
            return true;
        }
        for (String item : mInitData) {
            if (!mSelectItemList.contains(item)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    public final void refreshState() {
        mSaveBtn.setEnabled(hasChanges());
        // The counter shows the selection size over the fixed limit of five that toggleItem
        // enforces.
        mSelectCntTv.setText(mSelectItemList.size() + " / 5");
    }

    @Override
    public void onBackPressed() {
        // An empty selection leaves without the dialog even when it differs from the initial data;
        // save would reject an empty list anyway.
        if (!mSelectItemList.isEmpty() && hasChanges()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interesting_activity);
        // getStringArrayListExtra returns null when the extra is absent, which leaves mInitData
        // null.
        mInitData = getIntent().getStringArrayListExtra(INIT_DATA_KEY);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeight(SocialApp.getInstance());
        View titleLayout = findViewById(R.id.title_layout);
        // 标题栏顶部留出状态栏高度
        ViewUtil.setPadding(titleLayout, 0, statusBarHeight, 0, 0);

        // 标题
        ViewUtil.initTitle(this, R.drawable.topbar_ico_back, R.string.social_init_interesting_title);
        // 按钮组
        mInterestingGroup = findViewById(R.id.interesting_group);
        mSelectCntTv = findViewById(R.id.select_cnt_tv);
        // 保存按钮
        mSaveBtn = findViewById(R.id.title_right_btn);
        // Saving goes through save, which enforces the non-empty rule.
        ClickUtils.setClickListener(mSaveBtn, this::onSaveClicked);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // 尝试加载配置数据
        if (mConfigs == null || mConfigs.mProfileConfig == null
                || mConfigs.mProfileConfig.mInterestsConfig == null) {
            // Because the load sits in onResume, it is requested again on each return to the page
            // until a config with interests data has arrived.
            ConfigLoader.getInstance().load(this, true, false, getLifecycle(), mLoadCallback);
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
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
