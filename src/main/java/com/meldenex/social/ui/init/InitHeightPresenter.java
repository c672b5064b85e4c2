/*
 * Drives the optional height step. A picker is inflated from a view stub the first time the step
 * is shown, filled from the profile config's about-me field named "身高" or, failing that, from
 * HEIGHT_OPTIONS. The chosen text is kept in the init data's signature field, and the hasAvatar
 * flag is set false on show and true on skip. Next is always enabled.
 */
package com.meldenex.social.ui.init;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import top.defaults.view.PickerView;

public class InitHeightPresenter extends InitPresenter {
    public static final String TAG = "InitHeightPresenter";
    /**
     * Fallback choices when the profile config has no usable height field.
     */
    public static final List<String> HEIGHT_OPTIONS = Arrays.asList("160cm-", "170cm", "180cm", "190cm", "200cm+");

    @Nullable
    public PickerView picker;
    public ViewStub pickerStub;
    public List<String> options = HEIGHT_OPTIONS;

    public InitHeightPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps manager) {
        super(fragment, manager);
    }

    @Override
    public int getContainerId() {
        return R.id.init_height_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.HEIGHT;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void onNext() {
        // Reads the picker's current position rather than the stored signature, so a default that
        // was only shown is still saved; showView must have inflated the picker first.
        stepViewModel.initData.signature = options.get(picker.getSelectedItemPosition());
        super.onNext();

        EventTracker.trackPageWithParam(getHost(), "height_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");

        titleView.setText("你的身高是？");
        subtitleView.setText("");
        subtitleView2.setText("");

        backgroundImage.setImageResource(R.drawable.init_bg_height);

        // Reset on each show; skip sets it true before leaving the step.
        stepViewModel.initData.hasAvatar = false;
        // Gender 1 defaults to "170cm", any other value to "160cm".
        String defaultHeight = stepViewModel.initData.gender == 1 ? "170cm" : "160cm";
        boolean defaultApplied = false;

        // Inflation and the option lookup happen once; later shows reuse the picker and the
        // options chosen here.
        if (picker == null) {
            View pickerView = pickerStub.inflate();
            picker = pickerView.findViewById(R.id.picker);
            picker.setTypeface(Typeface.DEFAULT_BOLD);

            ProfileConfig profileConfig = stepViewModel.getProfileConfig().getValue();
            List<String> options = null;
            if (profileConfig != null) {
                List<InputField> profileConfigs = profileConfig.mAboutMeItems;
                if (profileConfigs != null) {
                    for (InputField config : profileConfigs) {
                        // The first about-me field with this name and a non-empty single-value
                        // list supplies the options.
                        if (StringUtil.isEqual(config.mName, "身高")
                                && CollectionUtils.isNotEmpty(config.mSingleValueOptions)) {
                            options = config.mSingleValueOptions;
                            break;
                        }
                    }
                }
            }
            // Stored in the field so the adapter, onNext and onPickerChanged all index the same
            // list.
            this.options = !CollectionUtils.isNotEmpty(options) ? HEIGHT_OPTIONS : options;
            PickerView.Adapter pickerAdapter = new PickerView.Adapter<PickerView.PickerItem>() {

                private String formatItem(int position) {
                    return getText(position);
                }

                @Override
                public int getItemCount() {
                    return InitHeightPresenter.this.options.size();
                }

                @NonNull
                @Override
                public PickerView.PickerItem getItem(int position) {
                    // Each item returns its text from the field when asked, not a copy taken now.
                    return () -> formatItem(position);
                }

                @Override
                public String getText(int position) {
                    return InitHeightPresenter.this.options.get(position);
                }
            };
            picker.setAdapter(pickerAdapter);
            picker.setOnSelectedItemChangedListener(this::onPickerChanged);
        }

        // This reads the options field, since the local list above is scoped to the if block; a
        // stored height that is empty or not among the current options is replaced by the default.
        if (TextUtils.isEmpty(stepViewModel.initData.signature)
                || !options.contains(stepViewModel.initData.signature)) {
            stepViewModel.initData.signature = StringUtil.nullToEmpty(defaultHeight);
            defaultApplied = true;
        }

        if (!TextUtils.isEmpty(stepViewModel.initData.signature)) {
            // A default absent from the list gives indexOf -1, which Math.max clamps to 0; for
            // example, gender 2 with HEIGHT_OPTIONS selects index 0, "160cm".
            picker.setSelectedItemPosition(Math.max(0, options.indexOf(stepViewModel.initData.signature)));
            // the default height only positions the picker, it is not kept as a choice
            if (defaultApplied) {
                this.stepViewModel.initData.signature = "";
            }
        }
        updateNextState();

        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    private void updateNextState() {
        // The picker always has a selected item, so next needs no check.
        setNextEnabled(true);
    }

    private void onHeightPicked(String height) {
        stepViewModel.initData.signature = StringUtil.nullToEmpty(height);
        updateNextState();
    }

    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);
        // The stub is looked up in the step's container view; showView inflates it later.
        pickerStub = containerView.findViewById(R.id.picker_view_stub);
    }

    @Override
    public void skip() {
        EventTracker.trackPage(getHost(), "height_skip_click");
        // Flag set before the base skip runs.
        stepViewModel.initData.hasAvatar = true;
        super.skip();
    }

    public final void onPickerChanged(PickerView pickerView, int oldIndex, int newIndex) {
        // newIndex indexes the same options list the adapter shows.
        onHeightPicked(options.get(newIndex));
    }
}
