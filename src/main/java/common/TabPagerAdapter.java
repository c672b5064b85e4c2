/*
 * ViewPager2 adapter that keeps four parallel lists, one entry per tab, filled by addTab.
 * createFragment returns the stored fragment, and the item count is the size of the fragment list.
 * BaseTabActivity reads each tab's layout and title from here to build the custom tab views.
 */
package common;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<Integer> iconResIds = new ArrayList<>();
    public final List<Integer> layoutResIds = new ArrayList<>();

    public TabPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public TabPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Appends to all four lists together, so one index refers to the same tab in each list. No
     * notify method is called, so tabs added after the adapter is attached are not announced to
     * the ViewPager2.
     */
    public void addTab(Fragment fragment, @LayoutRes int layoutRes, String title,
                       @DrawableRes int iconRes) {
        fragments.add(fragment);
        layoutResIds.add(layoutRes);
        titles.add(title);
        iconResIds.add(iconRes);
    }

    @LayoutRes
    public int getLayoutRes(int pos) {
        return layoutResIds.get(pos);
    }

    @DrawableRes
    public int getIconRes(int pos) {
        return iconResIds.get(pos);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance passed to addTab rather than creating a new fragment.
        return fragments.get(position);
    }

    public CharSequence getTitle(int pos) {
        return titles.get(pos);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
