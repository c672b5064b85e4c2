/*
 * Shows the current user's profile as groups of editable rows and sends only the edited fields
 * back to the server. onCreate reads the cached profile, then loadData fetches the configuration
 * that lists which fields appear and in which groups. refreshView rebuilds the rows from
 * buildGroups, which copies current values from the profile into the configuration's InputField
 * objects. onResult records edited fields in changedItems, and save turns that set into a request
 * through collectSaveRequest, caches the returned profile and finishes with RESULT_OK.
 */
package com.meldenex.social.ui.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.base2.BaseActivity;
import app.location2.LocationResultListener;
import app.location2.ProfileItemPresenter;

public class AboutActivity extends BaseActivity implements LocationResultListener {
    public static final String TAG4 = "AboutActivity";

    /**
     * One shared formatter, fixed to the device locale when the class loads, used for the
     * read-only birth date.
     */
    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Cached profile read in onCreate; the activity finishes at once when it is null, and
     * buildGroups fills field values from it.
     */
    @Nullable
    public UserProfile profileUser;

    /**
     * Set only by a successful loadData; while it is null, loadData fetches it and refreshView
     * closes the activity.
     */
    public ProfileConfig profileConfig;

    /**
     * 收录某一项数据的变化项
     */
    public final Set<InputField> changedItems = new HashSet<>(10);

    /**
     * Parent of all inflated groups; its first child survives every refreshView rebuild.
     */
    public ViewGroup groupContainer;

    /**
     * onResult enables it whenever a field changes.
     */
    public View saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(AboutActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(AboutActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Set first so that every exit except a successful save reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);
        profileUser = ProfileLoadHelper.getInstance().getData();
        // Without a cached profile there is nothing to show; the trace begun above is still closed
        // before returning.
        if (profileUser == null) {
            Log.error(TAG4, "mProfileUserInfo invalid, finish");
            finish();
            PageManger.onTracePageEnd(AboutActivity.this, "onCreate", true);
            return;
        }
        setContentView(R.layout.about_activity);
        saveButton = findViewById(R.id.title_right_btn);
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_about_me);
        ClickUtils.setDebouncedClickListener(saveButton, this::onSaveClick);
        TextView genderTv = findViewById(R.id.gender_tv);
        genderTv.setText(profileUser.isMale() ? R.string.social_male : R.string.social_female);
        TextView birthTv = findViewById(R.id.birth_tv);
        // mBirth is boxed to a Long, and SimpleDateFormat formats a Number as epoch milliseconds,
        // giving yyyy-MM-dd.
        birthTv.setText(DATE_FORMAT.format(Long.valueOf(profileUser.mBirth)));

        // Gender and birth are not edited here; a tap only shows a tip.
        findViewById(R.id.birth_group).setOnClickListener(this::showBirthTip);
        findViewById(R.id.gender_group).setOnClickListener(this::showGenderTip);
        groupContainer = findViewById(R.id.about_group);
        // Rows are built only after loadData supplies the configuration.
        loadData();
        PageManger.onTracePageEnd(AboutActivity.this, "onCreate", true);
    }

    /**
     * Chooses one of two toasts by mIsRealNameVerified; profileUser is non-null here because
     * onCreate finishes before registering this listener otherwise.
     */
    public final void showBirthTip(View view) {
        if (profileUser.mIsRealNameVerified) {
            ToastUtil2.showToast("为保证资料真实性，生日以身份证信息为准，不支持修改。");
        } else {
            ToastUtil2.showToast("为保证资料真实性，可通过实名认证更新为身份证上的信息。");
        }
    }

    /**
     * Same verified or unverified toast choice as showBirthTip, for the gender row.
     */
    public final void showGenderTip(View view) {
        if (profileUser.mIsRealNameVerified) {
            ToastUtil2.showToast("为保证资料真实性，性别以身份证信息为准，不支持修改。");
        } else {
            ToastUtil2.showToast("为保证资料真实性，可通过实名认证更新为身份证上的信息。");
        }
    }

    public final void refreshView() {
        Log.verbose(TAG4, "refreshView");
        // A null configuration closes the activity with a load-failure toast instead of drawing
        // rows.
        if (profileConfig == null) {
            Log.verbose(TAG4, "data null, finish");
            finish();
            ToastUtil2.showToast(R.string.social_load_data_failed);
            return;
        }
        // Rebuilding from scratch stops repeated calls from stacking duplicate rows; only the
        // first child is kept.
        ViewUtil.removeChildrenExceptFirst(groupContainer);
        List<List<InputField>> itemGroups = buildGroups();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (List<InputField> items : itemGroups) {
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.about_group_layout, groupContainer, false);
            groupContainer.addView(group);
            ViewUtil.setMarginsDp(group, 16, 12, 16, 0);
            for (InputField item : items) {
                // Rows are inflated with groupContainer as the parent for layout params but
                // attached to their own group.
                ViewGroup view = (ViewGroup) inflater.inflate(R.layout.about_line_item, groupContainer, false);
                group.addView(view);
                int height = getResources().getDimensionPixelSize(R.dimen.about_item_height);
                ViewUtil.setHeight(view, height);
                // The row was just inflated, so getViewHolder creates and tags a fresh presenter
                // for it.
                getViewHolder(view).bind(item);
            }
        }
    }

    /**
     * 构建展示列表数据
     */
    @NonNull
    public final List<List<InputField>> buildGroups() {
        // Walks mAboutMeItemGroups in order and resolves each name with findItem; names with no
        // matching item or an unknown type are skipped, and groups left empty are dropped.
        // Example: groups [[a, b], [c]] where b is missing and c has type 7 give [[a]].
        List<List<InputField>> result = new ArrayList<>();
        if (profileUser == null) {
            return result;
        }
        for (List<String> nameContent : profileConfig.mAboutMeItemGroups) {
            Log.verbose(TAG4, "new group");
            List<InputField> group = new ArrayList<>();
            for (String name : nameContent) {
                Log.verbose(TAG4, "new line " + name);
                InputField field = findItem(name);
                if (field == null) {
                    Log.error(TAG4, "err, can not find " + name);
                    continue;
                }
                // The type picks where the current value lives: 2 reads a list from mDoubleValues,
                // 1 and 3 a string from mSingleValues, 4 the district code. Values are written
                // into the InputField objects held by profileConfig, so they carry over between
                // rebuilds.
                if (field.mType == 2) {
                    if (profileUser.mDoubleValues != null) {
                        // A key missing from the map leaves extraList null, which
                        // collectSaveRequest later turns into two empty strings.
                        field.extraList = profileUser.mDoubleValues.get(field.mName);
                    } else {
                        field.extraList = null;
                    }
                    if (field.extraList != null) {
                        Log.verbose(TAG4, name + " current is " + String.join(",", field.extraList));
                    } else {
                        Log.error(TAG4, name + " current is null");
                    }
                } else if (field.mType == 1 || field.mType == 3) {
                    if (profileUser.mSingleValues != null) {
                        field.extraText = profileUser.mSingleValues.get(field.mName);
                    } else {
                        field.extraText = null;
                    }
                    Log.verbose(TAG4, name + " current is " + field.extraText);
                } else if (field.mType == 4) {
                    field.extraCount = profileUser.mDistrictCode;
                    Log.verbose(TAG4, name + " current is " + field.extraCount);
                } else {
                    Log.error(TAG4, "err, unknown type " + field.mType);
                    continue;
                }
                // If a name appears twice in the configuration, the same InputField instance is
                // added twice.
                group.add(field);
            }
            if (!group.isEmpty()) {
                result.add(group);
            }
        }
        return result;
    }

    @Nullable
    public final InputField findItem(String name) {
        // Linear search by name that returns the first match; a null item list or no match gives
        // null, which buildGroups logs and skips.
        if (profileConfig.mAboutMeItems == null) {
            return null;
        }
        for (InputField field : profileConfig.mAboutMeItems) {
            if (TextUtils.equals(field.mName, name)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits send Back to a dialog instead of leaving directly.
        if (changedItems.isEmpty()) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    public final void showExitDialog() {
        // Its two actions are finish, which drops the edits, and save, which closes the screen
        // only when the request succeeds.
        DialogUtil.showConfirmDialog(this, R.string.social_warm_tips,
                R.string.social_save_desc_tips, R.string.social_exit,
                R.string.social_exit_and_save, this::finish, this::save);
    }

    public final void onSaveClick(View v) {
        save();
    }

    // 在界面中点击保存按钮或者主动保存时调用此方法
    private void save() {
        Log.verbose(TAG4, "save");
        // Sends only the fields in changedItems; the call is enqueued against this activity's
        // lifecycle.
        new CallWithLoading<>(ApiClient.getUserService().updateProfile(collectSaveRequest()),
                getSupportFragmentManager()).enqueue(
            getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                @Override
                public void onError(@NonNull Throwable err) {
                    Log.errorWithCrashLog(TAG4, "save failed", err);
                    // On failure the screen stays open with its edits, so the user can retry.
                    NetErrorUtil.showErrorRes(err, R.string.social_save_failed);
                }

                @Override
                public void onSuccess(@NonNull ProfileUserResponse rsp) {
                    Log.verbose(TAG4, "save success");
                    // The returned profile replaces the cached one, so later reads of
                    // ProfileLoadHelper see the saved values.
                    ProfileLoadHelper.getInstance().setData(rsp.getData());
                    // Overrides the RESULT_CANCELED set in onCreate.
                    setResult(RESULT_OK);
                    finish();
                    ToastUtil2.showToast(R.string.social_save_success);
                }
            }
        );
    }

    @Override
    public void onResult(InputField field) {
        // Records an edited field and enables saving; adding the same instance again keeps a
        // single entry in the set.
        Log.verbose(TAG4, field.mName + " changed");
        saveButton.setEnabled(true);
        changedItems.add(field);
    }

    @NonNull
    public final ProfileItemPresenter getViewHolder(@NonNull ViewGroup layout) {
        // Caches one presenter per row in a view tag; a new presenter receives this activity and
        // the row layout.
        Object obj = layout.getTag(R.id.social_about_item_view_holder);
        if (obj instanceof ProfileItemPresenter) {
            return (ProfileItemPresenter) obj;
        } else {
            ProfileItemPresenter holder = new ProfileItemPresenter(this, layout);
            layout.setTag(R.id.social_about_item_view_holder, holder);
            return holder;
        }
    }

    @NonNull
    public final UserProfileRequest collectSaveRequest() {
        // Builds the request from changedItems only, so unchanged fields are not sent. Types 1 and
        // 3 go to mSingleValues, 2 to mDoubleValues, 4 sets mDistrictCode, and other types are
        // ignored.
        UserProfileRequest request = new UserProfileRequest();
        request.mSingleValues = new HashMap<>();
        request.mDoubleValues = new HashMap<>();
        for (InputField item : changedItems) {
            if (item.mType == 1 || item.mType == 3) {
                request.mSingleValues.put(item.mName, StringUtil.nullToEmpty(item.extraText));
            } else if (item.mType == 2) {
                // Pads the list so indexes 0 and 1 hold non-null strings: [x] becomes [x, ""],
                // [null, y] becomes ["", y], [null] becomes ["", ""], and an empty or null list
                // becomes ["", ""].
                if (CollectionUtils.isNotEmpty(item.extraList)) {
                    // 以防只有一个值或某一个为空的情况
                    if (item.extraList.size() == 1) {
                        item.extraList.add("");
                    }
                    if (item.extraList.get(0) == null) {
                        item.extraList.set(0, "");
                    }
                    if (item.extraList.get(1) == null) {
                        item.extraList.set(1, "");
                    }
                } else {
                    item.extraList = Arrays.asList("", "");
                }
                request.mDoubleValues.put(item.mName, item.extraList);
            } else if (item.mType == 4) {
                // The request holds one district code, so with several type-4 fields the last one
                // in the set's iteration order wins.
                request.mDistrictCode = item.extraCount;
            }
        }
        // The rest only logs the collected values and leaves the request unchanged.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : request.mSingleValues.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
        }
        Log.verbose(TAG4, "save single values:" + sb);
        sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : request.mDoubleValues.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(String.join("/", entry.getValue())).append("; ");
        }
        Log.verbose(TAG4, "save double values:" + sb);
        return request;
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(AboutActivity.this, "onResume", true);
        super.onResume();
        KeyboardUtil.hideKeyboard(this);
        LaunchManager.onTracePage(AboutActivity.this, "page_onResume", false);
        PageManger.onTracePageEnd(AboutActivity.this, "onResume", true);
    }

    public final void loadData() {
        Log.verbose(TAG4, "requestData");
        // The configuration is fetched once per activity instance; later calls return while
        // profileConfig is set.
        if (profileConfig != null) {
            return;
        }

        // Failure or cancel closes the activity, since no rows can be built without the
        // configuration.
        ConfigsLoadHelper.getInstance().loadWithLoading(this,
                true, false, getLifecycle(), new DataLoadHelper.LoadCallback<Configs>() {
                    @Override
                    public void onFailure(@NonNull Throwable error) {
                        Log.errorWithCrashLog(TAG4, "request data from net failed.", error);
                        finish();
                        NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_load_failed));
                    }

                    @Override
                    public void onCancel() {
                        Log.verbose(TAG4, "request cancel.");
                        finish();
                    }

                    @Override
                    public void onSuccess(@NonNull Configs data, boolean result) {
                        Log.verbose(TAG4, "request data from net complete.");
                        // Only the profile section of Configs is kept; refreshView then builds the
                        // rows.
                        profileConfig = data.mProfileConfig;
                        refreshView();
                    }
                });
    }

    @Override
    public void onPause() {
        // Like the other lifecycle overrides, it brackets super with matching begin and end
        // page-trace calls.
        PageManger.onTracePageBegin(AboutActivity.this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(AboutActivity.this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(AboutActivity.this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(AboutActivity.this, "page_onStart", true);
        PageManger.onTracePageBegin(AboutActivity.this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(AboutActivity.this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(AboutActivity.this, "page_onStop", true);
        super.onStop();
    }
}
