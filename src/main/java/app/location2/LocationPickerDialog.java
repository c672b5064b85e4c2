/*
 * Bottom-sheet dialog for picking a province, city and area code from the profile config, or for
 * taking a district code from a GPS address lookup. init loads the config and wires up the views.
 * The three ListViews are shown one at a time by selectProvince, selectCity and resetSelection,
 * and refreshTabs mirrors the selectedProvince, selectedCity and selectedArea fields into the
 * three tab labels. Choosing an area, or tapping a located address, passes an int code to the
 * listener and dismisses the dialog. The location button asks Locator for a fix: onLocateStart
 * starts a dots animation, onLocated sends the location to an address service, and detaching stops
 * both.
 */
package app.location2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.model.Area;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.ProvinceData;
import com.meldenex.social.model.Region2;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.AddressRequest;
import com.meldenex.social.net.model.response.AddressResponse;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.widget.ImageTextGroup;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import app.location.Locator;

public class LocationPickerDialog extends BottomSheetDialog implements Locator.LocationListener {
  @NonNull
  private final Activity activity;
  private List<ProvinceData> provinces;
  private ListView provinceList;/*省列表*/
  private ListView cityList;/*市列表*/
  private ListView areaList;/*区列表*/
  private ProfileConfig profileConfig;
  private TextView provinceText;
  private TextView cityText;
  private TextView areaText;
  /**
   * Number of dots the animation appends next; it cycles through 0 to 5.
   */
  private int animDots = 0;
  @SuppressLint("SetTextI18n")
  private final Runnable dotsAnimator = new Runnable() {
    private final String gettingGpsText = SocialApp.getInstance().getString(R.string.social_is_getting_gps);

    @Override
    public void run() {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < animDots; i++) {
        builder.append(".");
      }
      locationButton.setText(gettingGpsText + builder);
      // The modulo wraps the count after five dots: (5 + 1) % 6 gives 0.
      animDots = (animDots + 1) % 6;
      MainThreadPoster.getMainHandler().postDelayed(this, 300);
    }
  };

  /**
   * Returns to the province step: only the province list is visible, all three selections are
   * cleared, and the province highlight is removed.
   */
  private void resetSelection() {
    provinceList.setVisibility(View.VISIBLE);
    cityList.setVisibility(View.INVISIBLE);
    areaList.setVisibility(View.INVISIBLE);
    selectedProvince = null;
    selectedCity = null;
    selectedArea = null;
    refreshTabs();
    ((SelectableListAdapter) provinceList.getAdapter()).setSelectedPosition(-1);
  }

  private OnCodeSelectedListener listener;
  /**
   * A null level means it has not been chosen yet; a deeper level is only set while its parent is
   * set.
   */
  private ProvinceData selectedProvince;
  private Region2 selectedCity;
  private Area selectedArea;
  public interface OnCodeSelectedListener {
    void onCodeSelected(int code);
  }

  private ImageTextGroup locationButton;

  /**
   * init runs inside the constructor, so the content view and lists exist before show; code
   * preselects a province, city or area.
   */
  public LocationPickerDialog(@NonNull Activity activity, int code) {
    super(activity);
    this.activity = activity;
    init(code);
  }

  /**
   * Looks up the sheet container and does nothing if it is absent; it is called after every
   * setContentView, so the sheet cannot be dragged closed.
   */
  private void disableBottomSheetDragging() {
    View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
    if (bottomSheet != null) {
      BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
      behavior.setDraggable(false);
    }
  }

  /**
   * Stops the dots animation and re-enables the button with retry text, so the user can request a
   * location again.
   */
  private void showGpsFailed() {
    ToastUtil2.show(R.string.social_get_gps_failed);
    MainThreadPoster.getMainHandler().removeCallbacks(dotsAnimator);
    locationButton.setEnabled(true);
    locationButton.getTextView().setText(R.string.social_re_get_gps);
  }

  /*初始化*/
  @SuppressLint({"DefaultLocale", "MissingInflatedId"})
  private void init(int code) {
    setContentView(R.layout.location_list_dialog);
    setCancelable(true);
    // Back can cancel the dialog, but a touch outside it does not.
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // Lets the window draw under the system bars, together with the layout flags set above.
      window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
    if (bottomSheet != null) {
      bottomSheet.setBackgroundColor(Color.TRANSPARENT);
    }
    ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn), this::onCloseClicked);
    Configs configs = ConfigsLoadHelper.getInstance().getConfigs();
    // Without a province list, dismissal is posted to run after the current call returns, and the
    // list and button setup is skipped.
    if (configs != null && configs.mProfileConfig != null && CollectionUtils.isNotEmpty(configs.mProfileConfig.mProvinces)) {
      profileConfig = configs.mProfileConfig;
    } else {
      MainThreadPoster.getMainHandler().post(this::dismiss);
      return;
    }
    initLists(code);
    bindLocationButton();
  }

  /*初始化列表*/
  private void initLists(int code) {
    provinceText = findViewById(R.id.select_province_tv);
    String pleaseChoiceText = SocialApp.getInstance().getString(R.string.social_please_choice);
    // The placeholder text is captured so that each tab handler can tell a chosen name apart from
    // the "please choose" label.
    ClickUtils.setDebouncedClickListener(provinceText, (view) -> onProvinceTabClicked(pleaseChoiceText, view));
    cityText = findViewById(R.id.select_city_tv);
    ClickUtils.setDebouncedClickListener(cityText, (view) -> onCityTabClicked(pleaseChoiceText, view));
    areaText = findViewById(R.id.select_area_tv);
    ClickUtils.setDebouncedClickListener(areaText, (view) -> onAreaTabClicked(pleaseChoiceText, view));
    provinceList = findViewById(R.id.province_list);
    provinceList.setOnItemClickListener(this::onProvinceItemClicked);
    cityList = findViewById(R.id.city_list);
    cityList.setOnItemClickListener(this::onCityItemClicked);
    areaList = findViewById(R.id.area_list);
    areaList.setOnItemClickListener(this::onAreaItemClicked);
    provinces = profileConfig.mProvinces;
    provinceList.setAdapter(new SelectableListAdapter(getContext(), provinces));
    // The one code is resolved at every level; a deeper level is only looked up once its parent is
    // found.
    selectedProvince = profileConfig.getProvince(code);
    selectedCity = selectedProvince != null ? profileConfig.getCity(code) : null;
    selectedArea = selectedCity != null ? profileConfig.getArea(code) : null;
    refreshTabs();
    // Province only opens the city list, province plus city opens the area list, and a full match
    // stays on the province list, scrolled to and highlighting the province.
    if (null != selectedProvince) {
      if (null == selectedCity) {
        selectProvince(selectedProvince);
      } else if (null == selectedArea) {
        selectCity(selectedCity);
      } else {
        provinceText.setSelected(true);
        int provinceIndex = provinces.indexOf(selectedProvince);
        provinceList.setSelection(provinceIndex);
        ((SelectableListAdapter) provinceList.getAdapter()).setSelectedPosition(provinceIndex);
      }
    }
  }

  /*绑定位置按钮*/
  private void bindLocationButton() {
    locationButton = findViewById(R.id.location_image_text);
    ClickUtils.setDebouncedClickListener(locationButton, this::requestGps);
  }

  /*点击关闭*/
  private void onCloseClicked(View v) {
    dismiss();
  }

  /*省份标签点击*/
  private void onProvinceTabClicked(String defaultText, View view) {
    // Resets only when the tab shows a real name, not when it is empty or shows the placeholder.
    if (provinceText.getText().length() > 0 && !TextUtils.equals(provinceText.getText(), defaultText)) {
      resetSelection();
    }
  }

  private void onCityTabClicked(String defaultText, View view) {
    // Reopens the city list of the current province; selectProvince clears the city and area
    // again.
    if (cityText.getText().length() > 0 && !TextUtils.equals(cityText.getText(), defaultText) && null != selectedProvince) {
      selectProvince(selectedProvince);
    }
  }

  private void onAreaTabClicked(String defaultText, View view) {
    // Reopens the area list of the current city; selectCity clears the area.
    if (areaText.getText().length() > 0 && !TextUtils.equals(areaText.getText(), defaultText) && null != selectedCity) {
      selectCity(selectedCity);
    }
  }

  /*处理省列表项点击监听器的方法*/
  private void onProvinceItemClicked(AdapterView<?> parent, View view, int position, long id) {
    selectProvince(provinces.get(position));
  }

  /*处理市列表项点击监听器的方法*/
  private void onCityItemClicked(AdapterView<?> parent, View view, int position, long id) {
    // position indexes mCities because selectProvince built the city adapter from that list.
    selectCity(selectedProvince.mCities.get(position));
  }

  /*处理区列表项点击监听器的方法*/
  private void onAreaItemClicked(AdapterView<?> parent, View view, int position, long id) {
    selectArea(selectedCity.mAreas.get(position));
  }

  private void requestGps(View view) {
    // Locator reports back through onLocateStart and onLocated on this dialog.
    Locator.getInstance().requestLocation(activity, true, R.string.social_gps_for_location, this);
  }

  /*选区*/
  private void selectArea(Area area) {
    // Reports the area code, if a listener is set, and always closes the dialog.
    selectedArea = area;
    ((SelectableListAdapter) provinceList.getAdapter()).setSelectedPosition(-1);
    if (null != listener) {
      listener.onCodeSelected(selectedArea.mCode);
    }
    dismiss();
  }

  /*选市*/
  private void selectCity(Region2 city) {
    selectedCity = city;
    provinceList.setVisibility(View.INVISIBLE);
    cityList.setVisibility(View.INVISIBLE);
    // A new adapter is built for each city, so no highlight from a previous city carries over.
    areaList.setAdapter(new SelectableListAdapter(getContext(), selectedCity.mAreas));
    areaList.setVisibility(View.VISIBLE);
    selectedArea = null;
    refreshTabs();
    ((SelectableListAdapter) provinceList.getAdapter()).setSelectedPosition(-1);
  }

  /*选省*/
  private void selectProvince(ProvinceData province) {
    // A null province sends the user back to the province step.
    if (province == null) {
      resetSelection();
      return;
    }
    selectedProvince = province;
    cityList.setAdapter(new SelectableListAdapter(getContext(), selectedProvince.mCities));
    provinceList.setVisibility(View.INVISIBLE);
    cityList.setVisibility(View.VISIBLE);
    areaList.setVisibility(View.INVISIBLE);
    selectedCity = null;
    selectedArea = null;
    refreshTabs();
    ((SelectableListAdapter) provinceList.getAdapter()).setSelectedPosition(-1);
  }

  /*设置选择监听*/
  @NonNull
  public LocationPickerDialog setListener(OnCodeSelectedListener listener) {
    this.listener = listener;
    return this;
  }

  /*刷新按钮*/
  private void refreshTabs() {
    provinceText.setSelected(false);
    cityText.setSelected(false);
    areaText.setSelected(false);
    if (selectedProvince != null) {
      provinceText.setText(selectedProvince.mName);
      if (selectedCity != null) {
        cityText.setText(selectedCity.mName);
        if (selectedArea != null) {
          areaText.setText(selectedArea.mName);
        } else {
          areaText.setText(R.string.social_please_choice);
          areaText.setSelected(true);
        }
      } else {
        cityText.setText(R.string.social_please_choice);
        cityText.setSelected(true);
        areaText.setText("");
      }
    } else {
      cityText.setText("");
      areaText.setText("");
      provinceText.setText(R.string.social_please_choice);
      provinceText.setSelected(true);
    }
  }

  @Override
  public void onLocated(AMapLocation location) {
    // The button is re-enabled as soon as a fix or a null arrives, before the address lookup
    // finishes.
    locationButton.setEnabled(true);
    if (null != location) {
      // The location is serialized through toJson(1) and sent for reverse lookup; the callback
      // either shows the address or falls back to showGpsFailed.
      ApiClient.getPhotoService().getAddress(new AddressRequest(location.toJson(1).toString())).enqueue(new ResultCallback<AddressResponse>() {
        @Override
        public void onError(@NonNull Throwable t) {
          showGpsFailed();
        }

        @Override
        public void onSuccess(@NonNull AddressResponse response) {
          locationButton.setEnabled(true);
          // Only a non-null district code counts as success: the animation stops, the address text
          // replaces the dots, and the button is rebound to report that code and dismiss.
          if (null != response.getData().mDistrictCode) {
            MainThreadPoster.getMainHandler().removeCallbacks(dotsAnimator);
            locationButton.setText(response.getData().toString());
            locationButton.getTextView().setTextColor(0xFF414752);
            ClickUtils.setDebouncedClickListener(locationButton, (v) -> {
              if (null != listener) {
                listener.onCodeSelected(response.getData().mDistrictCode);
              }
              LocationPickerDialog.this.dismiss();
            });
          } else {
            showGpsFailed();
          }
        }
      });
    } else {
      showGpsFailed();
    }
  }

  @Override
  public void onLocateStart() {
    // The button stays disabled during the request, and the dots restart from zero.
    locationButton.setEnabled(false);
    animDots = 0;
    MainThreadPoster.getMainHandler().post(dotsAnimator);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getWindow() != null) {
      // With this flag, touches outside the dialog window reach the windows behind it instead of
      // being blocked.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregisters from Locator and stops the animation, so neither one touches the views after the
    // dialog is gone.
    Locator.getInstance().removeListener(this);
    MainThreadPoster.getMainHandler().removeCallbacks(dotsAnimator);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    disableBottomSheetDragging();
  }

  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    disableBottomSheetDragging();
  }
}
