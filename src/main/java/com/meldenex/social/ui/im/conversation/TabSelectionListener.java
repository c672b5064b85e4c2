/*
 * A TabLayout listener that acts only when the tab at position 1 is unselected, flagging its
 * fragment so the next resume fetches recommended users again.
 */
package com.meldenex.social.ui.im.conversation;

import com.google.android.material.tabs.TabLayout;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final SocialTUIConversationFragment fragment;

    public TabSelectionListener(SocialTUIConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 1) SocialTUIConversationFragment.setNeedsRecommendReload(fragment, true);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
