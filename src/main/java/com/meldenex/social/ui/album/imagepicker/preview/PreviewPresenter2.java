/*
 * Shows a swipeable preview of the picked media and lets the user edit or delete the current page,
 * writing the remaining list back as the activity result. The item list comes from the
 * activity-scoped PickerViewModel read in onCreate, so onCreate must run before setRootView. The
 * photo passed in the fragment argument is appended if the list lacks it, and it becomes the start
 * page. viewPager, adapter and tabLayout are shared by the edit and delete actions: both read the
 * adapter item at viewPager.getCurrentItem(), and both call setResultImages so the caller receives
 * adapter.getItems() rather than the original list.
 */
package com.meldenex.social.ui.album.imagepicker.preview;

import app.picker.MediaItem;
import app.picker.PickerViewModel;
import app.preview.PreviewPagerAdapter;
import app.privacy.CacheRegistry;
import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.imaging.IMGEditActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class PreviewPresenter2 extends BasePresenter {
    /**
     * Holds the page data after setRootView; getItem, removeItem and getItems act on this copy,
     * not on the view model's list.
     */
    public final PreviewPagerAdapter adapter = new PreviewPagerAdapter();
    /**
     * Obtained from the activity's ViewModelProvider, so every component scoped to the hosting
     * activity shares this instance and its display items.
     */
    public PickerViewModel viewModel;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    public PreviewPresenter2(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to requireActivity() rather than the fragment so items set elsewhere in the
        // activity are visible here; setRootView dereferences viewModel and depends on this having
        // run.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(PickerViewModel.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rebinds the visible page when the screen stops; relies on setRootView having assigned
        // viewPager.
        adapter.notifyItemChanged(viewPager.getCurrentItem());
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        View bottomLayout = root.findViewById(R.id.bottom_layout);
        // Keeps the bottom bar clear of the navigation bar by at least 20 dp: with a 48 px bar on
        // a density where 20 dp is 60 px, the margin is 60 px.
        int bottomMargin = Math.max(SystemInfoUtil.getNavigationBarHeight(fragment.requireActivity()), ViewUtil.dpToPx(20));
        ViewUtil.setMargins(bottomLayout, 0, 0, 0, bottomMargin);
        tabLayout = root.findViewById(R.id.tab_layout);
        int position = 0;
        // Copied so that appending the argument photo below leaves the LiveData's value untouched;
        // a null value yields an empty list.
        List<MediaItem> list = new ArrayList<>();
        List<MediaItem> viewModelList = viewModel.getDisplayItems().getValue();
        if (viewModelList != null) {
            list.addAll(viewModelList);
        }
        fragment.getArguments();
        MediaItem currentItem = (MediaItem) FragmentArgs.getArgument(fragment, "PREVIEW_PHOTO");
        if (currentItem != null) {
            // indexOf relies on MediaItem.equals; an absent photo is appended, so with a 3-item
            // list it lands at index 3, which becomes the start position.
            int index = list.indexOf(currentItem);
            if (index < 0) {
                list.add(currentItem);
                index = list.size() - 1;
            }
            position = index;
        }
        viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Keeps one page laid out on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        adapter.bindPager(viewPager);
        adapter.setData(list);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Looked up on the activity rather than on root, and may be null when the activity layout
        // has no such view.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(viewPager);
        }
        // Jumps to the start page without animation; the bounds check covers an empty list, where
        // position stays 0 and null is passed.
        switchPhoto(position, position < list.size() ? list.get(position) : null);

        // 编辑按钮
        View editButton = root.findViewById(R.id.edit_tv);
        ClickUtils.setDebouncedClickListener(editButton, this::onEditClick);

        // Uses the same list the adapter received, so the tab count matches the page count at
        // setup time.
        setupTabs(list);
        // 删除按钮
        View deleteButton = root.findViewById(R.id.albumDeleteBtn);
        ClickUtils.setDebouncedClickListener(deleteButton, this::onDeleteClick);
    }

    /**
     * Opens the image editor for the current page. On an OK result with a non-empty EDIT_PHOTO
     * extra, it maps the original path to the edited one in CacheRegistry.stringMap and rebinds
     * all pages.
     */
    private void editCurrentPhoto() {
        BaseActivity activity = getHost();
        int currentItemIndex = viewPager.getCurrentItem();
        MediaItem currentItem = adapter.getItem(currentItemIndex);
        if (currentItem == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Captured before launching so the callback keys the mapping on the item that was current
        // when the editor opened.
        final String path = currentItem.getPath();
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra("PREVIEW_PHOTO", currentItem.getDisplayName());
        activity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                if (resultCode == Activity.RESULT_OK &&  data != null) {
                    String photoPath = data.getStringExtra("EDIT_PHOTO");
                    if (!TextUtils.isEmpty(photoPath)) {
                        // Marks the result OK with the current adapter list; the edited file path
                        // is recorded only in CacheRegistry.stringMap, keyed by the original path.
                        setResultImages();
                        CacheRegistry.stringMap.put(path, photoPath);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void onEditClick(View ignore) {
        editCurrentPhoto();
    }

    private void onDeleteClick(View ignore) {
        deleteCurrentPhoto();
    }


    /**
     * Removes the current page, drops its edited-path entry from CacheRegistry.stringMap,
     * republishes the remaining list as the result, and finishes the activity once no pages are
     * left.
     */
    public final void deleteCurrentPhoto() {
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        int currentItemIndex = viewPager.getCurrentItem();
        // Read before removal, since afterwards the same index points at the next item or past the
        // end.
        MediaItem currentItem = adapter.getItem(currentItemIndex);
        // 更新适配器数据
        adapter.removeItem(currentItemIndex, null);
        if (currentItem != null) {
            // Keyed by the original path, matching the put made in editCurrentPhoto.
            CacheRegistry.stringMap.remove(currentItem.getPath());
        }
        setResultImages();
        // 所有图片都被删除，则退出
        if (adapter.getItemCount() == 0) {
            activity.finish();
        }
    }

    /**
     * Called by TabLayoutMediator once per page; position is not used, so every tab gets the same
     * images_tab layout.
     */
    public final void customizeTab(TabLayout.Tab tab, int position) {
        // 创建自定义 TabView
        View tabView = LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.images_tab, null);
        tab.setCustomView(tabView);
    }

    /**
     * Sends the adapter's current items under IMAGE_PATHS with RESULT_OK; edit and delete both
     * call this, so the caller receives the latest state.
     */
    public final void setResultImages() {
        Activity activity = getHost();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        // 关键：直接返回当前预览页面的列表数据
        ArrayList<MediaItem> result = (ArrayList<MediaItem>) adapter.getItems();
        data.putParcelableArrayListExtra("IMAGE_PATHS", result);
        activity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * Tabs appear only for two or more pages; with 0 or 1 pages the layout is hidden and no
     * mediator is attached, so no tabs are created.
     */
    public final void setupTabs(List<MediaItem> list) {
        if (tabLayout == null) {
            return;
        }
        int tabCount = list.size();
        if (tabCount > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // 当某个Tab被选中时，其他Tab自动取消
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab currentTab = tabLayout.getTabAt(i);
                        if (currentTab != null && currentTab.getCustomView() != null) {
                            currentTab.getCustomView().setSelected(currentTab == tab);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // 将TabLayout与ViewPager2关联
            new TabLayoutMediator(tabLayout, viewPager, this::customizeTab).attach();

        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only index moves the pager, and media is used just for logging; false switches pages without
     * the scroll animation.
     */
    public final void switchPhoto(int index, MediaItem media) {
        Log.verbose(TAG, "switchPhoto " + index + " " + media);
        viewPager.setCurrentItem(index, false);
    }
}
