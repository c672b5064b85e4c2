/*
 * Feeds the nearby list, with a city header at position 0 followed by moment rows. The header row
 * is a null placeholder that the presenter inserts on each first-page load. The footer is adjusted
 * on every bind. The header shows the city from setCity when locating is allowed, or otherwise a
 * prompt that requests location and reloads the presenter.
 */
package com.meldenex.social.ui.moment.tab;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.ui.moment.tab.recommend.MomentFeedViewHolder;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.StringUtil;

import app.base.MomentFullListener;
import app.base.MomentListAdapter;
import app.base2.BaseActivity;
import app.base2.BaseViewHolder;
import app.location.Locator;
import app.privacy.PreferenceUtil;

public class NearByAdapter extends MomentListAdapter {

  public String city;

  public NearByAdapter(@NonNull PageLoadPresenter presenter,
      @NonNull MomentFullListener actionListener) {
    super(presenter, actionListener);
    // Registers the layout the base adapter uses when there is nothing to show.
    setEmptyLayout(R.layout.content_empty);
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder<MomentData> holder, int position) {
    super.onBindViewHolder(holder, position);

    // Runs after the base bind, so it overrides whatever visibility the footer set: loadingText is
    // always hidden, and noMoreText is hidden only while the status is LOADING.
    if (holder instanceof LoadMoreAdapter.BottomLoadViewHolder) {
      LoadMoreAdapter.BottomLoadViewHolder bottomLoadViewHolder = (LoadMoreAdapter.BottomLoadViewHolder) holder;
      if (loadingStatus == ELoadingStatus.LOADING) {
        bottomLoadViewHolder.noMoreText.setVisibility(View.GONE);
      }
      bottomLoadViewHolder.loadingText.setVisibility(View.GONE);
    }
  }

  @Override
  public int resolveItemType(int position) {
    // the first item is the city header
    if (position == 0 && !items.isEmpty()) {
      // View type 0 is the same value onCreateViewHolder checks to build a HeaderViewHolder. When
      // items is empty, position 0 is resolved by the superclass instead.
      return 0;
    }
    return super.resolveItemType(position);
  }

  @NonNull
  @Override
  public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 0) {
      return new HeaderViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_header, parent, false));
    }
    // These two view types are built by the base adapter. Every type other than these and 0
    // becomes a MomentFeedViewHolder, with the type passed through.
    if (viewType == 11343063 || viewType == 11343047) {
      return super.onCreateViewHolder(parent, viewType);
    }
    return new MomentFeedViewHolder(presenter,
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.moment_recommend_item, parent, false), actionListener, this, viewType);
  }

  public void setCity(String city) {
    // Only stored; a header that is already bound shows the new value once it is rebound.
    this.city = city;
  }

  public class HeaderViewHolder extends BaseViewHolder<MomentData> {

    public TextView cityView;

    public HeaderViewHolder(@NonNull View itemView) {
      super(itemView);

      cityView = itemView.findViewById(R.id.city);
    }

    /**
     * The data argument is ignored, since the header's item is the null placeholder; only the city
     * field and the current location permission state decide what is shown.
     */
    @Override
    public void bind(int position, MomentData data) {
      boolean canLocate = PreferenceUtil.isAllowLocate() && PermissionUtil
          .hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
      if (canLocate) {
        // A blank or null city falls back to a fixed text, so the header is never empty while
        // locating is allowed.
        cityView.setText(StringUtil.isBlank(city) ? "定位失败" : city);
        cityView.setTextColor(0xFF414752);
        // Clears any listener left from the permission branch, because the holder may be rebound
        // after the permission is granted.
        cityView.setOnClickListener(null);
      } else {
        cityView.setText("去开启定位权限");
        cityView.setTextColor(0xFF8080FF);
        cityView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            BaseActivity activity = presenter.getHost();
            // Without a host activity no location request can be started, so the click is dropped.
            if (activity == null) {
              return;
            }

            Locator.getInstance().requestLocation(activity, true, R.string.social_request_permission_for_recommend, new Locator.LocationListener() {
              @Override
              public void onLocateStart() {

              }

              @Override
              public void onLocated(AMapLocation aMapLocation) {
                // A successful fix reloads from the first page. handleLoadResponse then sets the
                // city returned by the server, and the header is rebound with it.
                presenter.refresh();
              }
            });
          }
        });
      }
    }
  }
}
