/*
 * Tests the recommend tab and other users' profiles, all against a StandInServer whose store holds
 * three users. The recommend tab is opened through a deep link. MainActivity is then built from
 * the intent that deep link started, with an ActivityController, so a test can drive its lifecycle
 * by hand. The tests check what the app shows or starts, such as the cards, dialogs and chat or
 * album intents. They also check what the store holds after the app's calls. Each test logs in as
 * me itself, after any changes to the store that need to be in place first.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The recommend tab and another user's profile: one user at a time, say hi, album exchange. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private final StandInServer server = new StandInServer();
    private Store.User me;
    private Store.User red;
    private Store.User blue;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        Store st = server.store;
        // Only me and red share the interest "美食"; red and blue are both gender 2. Red's card
        // comes before blue's.
        me = TestUsers.add(st, "13900000001", "阿明", 1, "美食");
        me.bio = "喜欢爬山和摄影的程序员";
        red = TestUsers.add(st, "13900000002", "小红", 2, "美食");
        blue = TestUsers.add(st, "13900000003", "小蓝", 2);
    }

    @After
    public void tearDown() throws Exception {
        TestUsers.stop(server);
    }

    private ActivityController<MainActivity> recommendTab() throws Exception {
        // Logs in before the deep link, so the tab's first requests carry my token.
        TestUsers.logIn(server, me);
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=recommend")));
        // Builds MainActivity from the intent the deep link started, run up to resumed, so the
        // test can pause and restart it later.
        return Robolectric.buildActivity(MainActivity.class, Screens.nextStarted()).setup();
    }

    /** The name on the card shown, once the card for that name is up. */
    private void awaitCard(MainActivity main, String name) throws Exception {
        Screens.await(() -> {
            // The card must be shown and carry that name; a card still loading, or the previous
            // one, fails the check and the wait goes on.
            ViewGroup card = TestUsers.view(main, R.id.fragment_container);
            TextView shown = card == null ? null : card.findViewById(R.id.name_tv);
            return shown != null && shown.isShown() && name.contentEquals(shown.getText());
        });
    }

    /** A showing dialog holding the view (the screen may show others, such as the location request). */
    private static Dialog dialogWith(int id) {
        // Checks every dialog shown so far, not only the latest; null tells the caller's wait to
        // poll again.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void usersComeOneByOneAgainFromTheFirstPageAfterPreferencesThenTheEndPage() throws Exception {
        ActivityController<MainActivity> controller = recommendTab();
        MainActivity main = controller.get();
        awaitCard(main, "小红");
        // Next moves to the following user; blue is the second and last.
        TestUsers.view(main, R.id.next_btn).performClick();
        awaitCard(main, "小蓝");

        TestUsers.view(main, R.id.setting_iv).performClick();
        assertEquals("com.meldenex.social.webview.PreferencesWebViewActivity",
                Screens.nextStarted().getComponent().getClassName());
        // Coming back from preferences restarts the activity, and the list is then loaded again
        // from the first page, so red shows again.
        controller.pause().stop().restart().start().resume();
        awaitCard(main, "小红");
        TestUsers.view(main, R.id.next_btn).performClick();
        awaitCard(main, "小蓝");

        // past the last one, the end page sends me to the moments
        TestUsers.view(main, R.id.next_btn).performClick();
        // Waits for the end page's button to appear.
        TextView go = Screens.await(() -> TestUsers.view(main, R.id.tips_btn));
        assertEquals("去看看动态", go.getText().toString());
        go.performClick();
        // The button opens the find tab through a deep link.
        assertEquals("social://home?tab=find", Screens.nextStarted().getDataString());
    }

    @Test
    public void sayHiChecksTheProfileAndOpensTheChatWithMyGreeting() throws Exception {
        // Gives me an avatar, so saying hi goes straight to the chat.
        TestUsers.avatar(server.store, me);
        MainActivity main = recommendTab().get();
        awaitCard(main, "小红");
        TestUsers.view(main, R.id.sayHiBtn).performClick();

        Intent chat = Screens.nextStarted();
        assertEquals("com.meldenex.social.ui.im.chat.SocialC2CChatActivity", chat.getComponent().getClassName());
        // The chat is keyed by red's user id, passed as a string.
        assertEquals(String.valueOf(red.id), chat.getStringExtra("chatId"));
        // The greeting sent on open includes my nickname "阿明".
        assertEquals("你好，我是阿明，很高兴认识你", chat.getStringExtra("autoSendMsg"));
    }

    @Test
    public void sayHiWithoutAnAvatarAsksForOneAndOpensNoChat() throws Exception {
        MainActivity main = recommendTab().get();
        awaitCard(main, "小红");
        TestUsers.view(main, R.id.sayHiBtn).performClick();

        // Without an avatar, a dialog asks for one.
        Dialog ask = Screens.await(() -> dialogWith(R.id.accept_btn));
        ask.findViewById(R.id.accept_btn).performClick();
        assertEquals("com.meldenex.social.ui.avatar.AvatarTakeActivity", Screens.nextStarted().getComponent().getClassName());
        // The avatar screen is the only activity started; no chat follows it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aProfileShowsTheirMbtiAndItsAlbumTitleOpensTheirAlbumWithTheAvatarOnce() throws Exception {
        Store st = server.store;
        // Red gets an avatar and two photos, and shares her album with me.
        TestUsers.avatar(st, red);
        for (int colour : new int[]{0xE07050, 0x50A0E0}) {
            red.photos.add(st.albumData(st.keepSolidPng("photo_" + colour + ".png", colour, 300, 300)));
        }
        red.albumShared.add(me.id);
        // Red saves her MBTI type herself, over the API with her own login.
        Peer.logIn(server, red.mobile).post("/api/mbti/saveMbti", "{\"type\":\"ENFJ\"}");
        // The app is logged in as me only after the store is set up.
        TestUsers.logIn(server, me);
        ProfileActivity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USER_ID, red.id));
        // Waits for the album count to show, which happens once the profile has loaded; the count
        // is then tapped to open the album.
        Screens.<View>await(() -> {
            TestUsers.frames(20);
            return TestUsers.view(profile, R.id.album_cnt_tv);
        }).performClick();
        // their MBTI card shows its four axis rows
        for (int row : new int[]{R.id.mbti_e_i_layout, R.id.mbti_n_s_layout, R.id.mbti_f_t_layout, R.id.mbti_j_p_layout}) {
            assertNotNull(TestUsers.view(profile, row));
        }

        // The album screen the tap started.
        Activity album = Screens.followNext();
        RecyclerView rows = Screens.await(() -> TestUsers.view(album, R.id.album_recycler_view));
        // Waits for the adapter to be set before counting its items.
        Screens.await(() -> rows.getAdapter());
        // Three items: the avatar once and the two photos.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void aBlurredPhotoOnAProfileStoresAnAlbumExchangeRequest() throws Exception {
        // My avatar is set, and red shares nothing with me, so her second photo is blurred.
        TestUsers.avatar(server.store, me);
        Store st = server.store;
        for (int colour : new int[]{0xE07050, 0x50A0E0}) {
            red.photos.add(st.albumData(st.keepSolidPng("photo_" + colour + ".png", colour, 300, 300)));
        }
        TestUsers.logIn(server, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USER_ID, red.id);
        ProfileActivity profile = Screens.start(intent);
        ViewGroup photos = Screens.await(() -> {
            TestUsers.frames(20);
            return TestUsers.view(profile, R.id.top_albums);
        });
        // the first photo is for everyone; the second is blurred until the albums are exchanged
        assertEquals(2, photos.getChildCount());
        assertTrue(photos.getChildAt(1).findViewById(R.id.album_mask_tv).isShown());
        photos.getChildAt(1).performClick();

        // Tapping the blurred photo offers an album exchange; accepting it sends the request.
        Dialog exchange = Screens.await(() -> dialogWith(R.id.accept_btn));
        exchange.findViewById(R.id.accept_btn).performClick();
        Screens.await(() -> {
            // Reads the store under its own lock, since the server's request threads write to it.
            synchronized (st) {
                // Requests are kept under the key "requesterId:ownerId".
                return st.albumRequests.containsKey(me.id + ":" + red.id);
            }
        });
    }
}
