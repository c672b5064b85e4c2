package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.util.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's social:// links: a banner the server puts up opens its screen; each host reaches the screen that reads it. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        server.start(0);
        // as on a device, a link no manifest entry resolves can't be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    @Test
    public void bannerOnTheMyTabOpensItsLinkWithItsData() throws Exception {
        Peer other = Peer.logIn(server, "13900000002");
        Peer me = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        TestUsers.logIn(server, me);
        // The banner links to the other user's album, so the album reached below must carry that
        // user's id rather than mine.
        server.banner("social://album?userId=" + other.id);

        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=my")));
        MainActivity main = Screens.followNext();
        Screens.await(() -> main.findViewById(R.id.banner_group).getVisibility() == View.VISIBLE);
        ViewPager2 banners = main.findViewById(R.id.banner_viewpager);
        // Measuring and laying the pager out at 1000 by 300 makes its inner RecyclerView bind
        // position 0. Otherwise findViewHolderForAdapterPosition(0) may return no holder to click.
        banners.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 1000, 300);
        ((RecyclerView) banners.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();

        AlbumActivity album = Screens.followNext();
        Screens.await(() -> album.viewModel.getProfileLiveData().getValue() != null);
        assertEquals(other.id, album.viewModel.getProfileLiveData().getValue().mId);
        // canEdit is false, so the other user's album opens read-only.
        assertFalse(album.canEdit());
    }

    @Test
    public void eachLinkHostReachesTheScreenThatReadsItAndAnUnknownOneShowsTheMessage() throws Exception {
        // Each pair is a link and the fully qualified activity its manifest entry must resolve to.
        // The link text is the assertion message, so a failing pair names itself.
        String[][] links = {
                {"social://profile?userId=7", "com.meldenex.social.ui.profile.ProfileActivity"},
                {"social://album?userId=7", "com.meldenex.social.ui.album.AlbumActivity"},
                {"social://share_card?userId=7", "com.meldenex.social.ui.mycard.MyCardActivity"},
                {"social://talrivan?tab=match", "com.meldenex.social.ui.talrivan.TalriVanActivity"},
                {"social://mbti_result?userId=7", "com.meldenex.social.ui.mbti.MbtiActivity"},
                {"social://setting", "com.meldenex.social.ui.setting.SettingActivity"},
                {"social://report?id=7", "com.meldenex.social.ui.report.ReportActivity"}};
        for (String[] link : links) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])), 0);
            assertEquals(link[0], link[1], info.activityInfo.name);
        }

        // openScheme returns false for a host that no screen reads and shows the invalid-link
        // toast; a known host returns true.
        assertFalse(ActivityUtil.openScheme(RuntimeEnvironment.getApplication(), "social://nowhere?userId=7", null));
        assertEquals("跳转链接无效", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivityUtil.openScheme(RuntimeEnvironment.getApplication(), "social://setting", null));
    }
}
