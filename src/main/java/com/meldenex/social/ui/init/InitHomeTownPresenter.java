/*
 * Drives the optional hometown step. Two linked pickers show provinces and the cities of the
 * selected province, taken from the profile config's about-me field named "家乡", and the chosen
 * pair is saved in the init data's hobbies list as [province, city]. When nothing is saved yet, a
 * "请选择" placeholder heads the province list; picking a real province removes it and rebuilds the
 * province adapter. Next is enabled only once a two-item pair is saved. The pickers are inflated
 * once from a stub found in setRootView.
 */
package com.meldenex.social.ui.init;

import android.annotation.SuppressLint;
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
import com.meldenex.social.model.StringPair;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.picker2.PickerDoubleListDialog;
import top.defaults.view.PickerView;

public class InitHomeTownPresenter extends InitPresenter {
    public static final String TAG = "InitHomeTownPresenter";

    /**
     * Label of the placeholder province; updateCityPicker compares against it to tell the
     * placeholder from a real choice.
     */
    public static final String PLEASE_SELECT = "请选择";
    @Nullable
    public PickerView provincePicker;
    @Nullable
    public PickerView cityPicker;
    public ViewStub pickerStub;
    /**
     * Backs the province picker and is changed in place: the placeholder is removed and empty city
     * lists are filled with one blank. Its StringPair entries are the config's own objects in both
     * branches of showView.
     */
    public List<StringPair> regions;
    public PickerDoubleListDialog.OnDoublePickListener dialogListener;

    public InitHomeTownPresenter(@NonNull final BaseFragment fragment, @NonNull final PresenterDeps manager) {
        super(fragment, manager);
    }

    @Override
    public int getContainerId() {
        return R.id.init_hometown_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.HOMETOWN;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void onNext() {
        saveSelectedRegion();
        super.onNext();

        EventTracker.trackPageWithParam(getHost(), "hometown_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        titleView.setText("你的家乡是？");
        subtitleView.setText("");
        subtitleView2.setText("");
        backgroundImage.setImageResource(R.drawable.init_bg_nickname);
        // Reset on each show; skip sets it true before leaving the step.
        stepViewModel.initData.hasQuestions = false;

        // Pickers are built only once; later shows just refresh the next state and the keyboard.
        if (provincePicker == null) {
            List<StringPair> options = null;
            ProfileConfig profileConfig = stepViewModel.getProfileConfig().getValue();
            if (profileConfig != null) {
                List<InputField> profileConfigs = profileConfig.mAboutMeItems;
                if (profileConfigs != null) {
                    // The first about-me field with this name and a non-empty pair list supplies
                    // the regions.
                    for (InputField config : profileConfigs) {
                        if (StringUtil.isEqual(config.mName, "家乡")
                                && CollectionUtils.isNotEmpty(config.mDoubleValueOptions)) {
                            options = config.mDoubleValueOptions;
                            break;
                        }
                    }
                }
            }
            // Returning here leaves the pickers null and skips the next-state refresh, so the next
            // showView repeats the lookup.
            if (options == null || options.isEmpty()) {
                // no hometown options configured: nothing to show
                return;
            }
            View dialogView = pickerStub.inflate();
            provincePicker = dialogView.findViewById(R.id.picker1);
            provincePicker.setTypeface(Typeface.DEFAULT_BOLD);
            cityPicker = dialogView.findViewById(R.id.picker2);
            cityPicker.setTypeface(Typeface.DEFAULT_BOLD);
            // A saved hometown counts only as an exact two-item list.
            List<String> def = stepViewModel.initData.hobbies;
            if (CollectionUtils.sizeOf(def) != 2) {
                // no saved hometown: put a placeholder entry in front of the options
                StringPair sp0 = new StringPair();
                sp0.mFirst = "请选择";
                sp0.mSecond = ListUtils.toList("请选择");
                List<StringPair> tempOptions = new ArrayList<>();
                tempOptions.add(sp0);
                tempOptions.addAll(options);
                options = tempOptions;
                // Blank defaults match no province, so the placeholder at index 0 stays selected.
                def = Arrays.asList("", "");
            }
            setRegionData(options, def);
        }
        updateNextState();
        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    @Override
    public void skip() {
        EventTracker.trackPage(getHost(), "hometown_skip_click");

        stepViewModel.initData.hasQuestions = true;
        super.skip();
    }

    public final void saveRegion(String province, String city) {
        // Replaces the list rather than editing it, so any two-item pair passes the next-state
        // check.
        stepViewModel.initData.hobbies = Arrays.asList(province, city);
        updateNextState();
    }

    private void updateNextState() {
        // For example, hobbies of ["X", "Y"] enables next, while null or a one-item list keeps it
        // disabled.
        setNextEnabled(CollectionUtils.sizeOf(stepViewModel.initData.hobbies) == 2);
    }

    /**
     * A province change rebuilds the city list and, for a real province, saves it with its first
     * city.
     */
    private void onProvinceChanged(PickerView pickerView, int i, int i1) {
        updateCityPicker();
    }

    public final void onCityChanged(PickerView pickerView, int i, int i1) {
        // Reads both pickers, so the saved pair always matches what is on screen.
        saveSelectedRegion();
    }

    @SuppressLint("DefaultLocale")
    public final void setRegionData(@NonNull List<StringPair> regions, @Nullable List<String> defaultValues) {
        Log.verbose(TAG, String.format("setData size:%d defaultValue:%s", regions.size(), defaultValues));
        this.regions = regions;
        // Missing defaults become two blanks; a shorter list gets two blanks appended, so an empty
        // list becomes ["", ""] while a one-item list grows to three and the matching below is
        // skipped.
        if (defaultValues == null) {
            defaultValues = Arrays.asList("", "");
        } else if (defaultValues.size() < 2) {
            defaultValues.add("");
            defaultValues.add("");
        }

        // Captures the same list as this.regions, so removing the placeholder later is seen by
        // this adapter too.
        PickerView.Adapter provinceAdapter = new PickerView.Adapter<PickerView.PickerItem>() {

            private String formatItem(int index) {
                return regions.get(index).mFirst;
            }


            @Override
            public int getItemCount() {
                return regions.size();
            }

            @NonNull
            @Override
            public PickerView.PickerItem getItem(int position) {

                return () -> formatItem(position);
            }

            @Override
            public String getText(int index) {
                return regions.get(index).mFirst;
            }
        };
        provincePicker.setAdapter(provinceAdapter);
        provincePicker.setOnSelectedItemChangedListener(this::onProvinceChanged);

        int defaultProvincePosition = 0, defaultCityPosition = 0;
        // Only a two-item default is matched; on no match both pickers start at index 0.
        if (defaultValues.size() == 2) { // Province, City
            for (int i = 0; i < regions.size(); i++) {
                if (!CollectionUtils.isNotEmpty(regions.get(i).mSecond)) {
                    // Gives provinces without cities a single blank city so the city picker and
                    // saveSelectedRegion always have index 0.
                    regions.get(i).mSecond = Collections.singletonList("");
                }
                // The last matching province and, within it, the last matching city win; for
                // example, defaults [A, B] with A at index 3 and B second in its list give
                // positions 3 and 1.
                if (TextUtils.equals(regions.get(i).mFirst, defaultValues.get(0))) {
                    defaultProvincePosition = i;
                    for (int j = 0; j < regions.get(i).mSecond.size(); j++) {
                        if (TextUtils.equals(regions.get(i).mSecond.get(j), defaultValues.get(1))) {
                            defaultCityPosition = j;
                        }
                    }
                }
            }
        }
        // The order matters: updateCityPicker builds the city adapter for the chosen province and
        // resets it to 0, then the default city position is applied, and only then is the city
        // listener attached.
        provincePicker.setSelectedItemPosition(defaultProvincePosition);
        updateCityPicker();
        cityPicker.setSelectedItemPosition(defaultCityPosition);
        cityPicker.setOnSelectedItemChangedListener(this::onCityChanged);
    }

    private void updateCityPicker() {
        int position = provincePicker.getSelectedItemPosition();
        StringPair province = regions.get(position);
        List<String> cities = province.mSecond;

        // Choosing the placeholder saves nothing, so next stays disabled until a real province is
        // picked.
        if (!TextUtils.equals(PLEASE_SELECT, province.mFirst)) {
            if (TextUtils.equals(PLEASE_SELECT, regions.get(0).mFirst)) {
                // For example, with the placeholder at 0 and index 3 selected, removal shifts that
                // province to index 2, which the decrement below re-selects.
                regions.remove(0);
                PickerView.Adapter provinceAdapter = new PickerView.Adapter<PickerView.PickerItem>() {

                    private String formatItem(int index) {
                        return regions.get(index).mFirst;
                    }


                    @Override
                    public int getItemCount() {
                        return regions.size();
                    }

                    @NonNull
                    @Override
                    public PickerView.PickerItem getItem(int position) {
                        return () -> formatItem(position);
                    }

                    @Override
                    public String getText(int index) {
                        return regions.get(index).mFirst;
                    }
                };
                provincePicker.setSelectedItemPosition(--position);
                Log.verbose(TAG, "setSelectedItemPosition " + position);
                provincePicker.setAdapter(provinceAdapter);
            }
            // Saves the province with its first city, or a blank when it has no city list.
            saveRegion(province.mFirst, cities != null ? cities.get(0) : "");
        }

        PickerView.Adapter cityAdapter = new PickerView.Adapter<PickerView.PickerItem>() {
            private String formatCity(int index) {
                return getText(index);
            }

            @Override
            public int getItemCount() {
                // A null city list still shows one blank item.
                return cities != null ? cities.size() : 1;
            }

            @NonNull
            @Override
            public PickerView.PickerItem getItem(int position) {
                return () -> formatCity(position);
            }

            @Override
            public String getText(int index) {
                return cities != null && index < cities.size() ? cities.get(index) : "";
            }
        };
        cityPicker.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
        // Every province change resets the city to the first entry.
        cityPicker.setSelectedItemPosition(0);
    }

    public final void saveSelectedRegion() {
        int pPosition = provincePicker.getSelectedItemPosition();
        String province = regions.get(pPosition).mFirst;
        int cPosition = cityPicker.getSelectedItemPosition();
        // The city is read from the selected province's own list at the city picker's position.
        String city = regions.get(pPosition).mSecond.get(cPosition);
        saveRegion(province, city);
    }

    @Override
    public void setRootView(@NonNull final View view) {
        super.setRootView(view);
        // The stub is looked up in the step's container view; showView inflates it later.
        pickerStub = containerView.findViewById(R.id.picker_view_stub);
    }
}
