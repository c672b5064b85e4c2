/*
 * Checks the my tab against a StandInServer: the card page with its QR code, saving and sharing
 * the card, the album's item count, and a banner set on the server that leads to an activity page
 * where the user signs up. setUp adds the user and an avatar to the store before each test. myTab
 * logs in and opens home on the my tab through a deep link, so a test can change the store first
 * and have the app load that state. Waits go through shown and Screens.await, which run frames
 * until a view or a state appears.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.Gallery;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The my tab: my card with its QR code and share, and a banner leading to an activity's sign-up. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private final StandInServer server = new StandInServer();
    /**
     * The store's own user record, so tests can seed it and read back what the server wrote into
     * it.
     */
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        me = TestUsers.add(server.store, "13900000001", "阿明", 1);
        TestUsers.avatar(server.store, me);
    }

    @After
    public void tearDown() throws Exception {
        TestUsers.stop(server);
    }

    /**
     * Logging in happens only here, after the test has had a chance to seed the store.
     */
    private MainActivity myTab() throws Exception {
        TestUsers.logIn(server, me);
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=my")));
        return Screens.followNext();
    }

    /**
     * Each try runs 20 frames so layout and loads can move on, and returns the view once it is
     * found; the generic type lets callers assign it without a cast.
     */
    private static <T extends View> T shown(Activity screen, int id) throws Exception {
        return Screens.await(() -> {
            TestUsers.frames(20);
            return TestUsers.view(screen, id);
        });
    }

    @Test
    public void myCardShowsItsQrCodeAndSharesToWeChat() throws Exception {
        MainActivity main = myTab();
        shown(main, R.id.my_card_group).performClick();
        Activity card = Screens.followNext();
        ImageView qr = shown(card, R.id.qr_code_iv);
        Screens.await(() -> {
            TestUsers.frames(20);
            return qr.getDrawable() != null;
        });

        // the card is saved to the gallery as it shows: on white, not on a JPEG's black
        Gallery.install(0);
        shown(card, R.id.save_card_group).performClick();
        // The save asks for confirmation before it writes.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Screens.await(() -> Gallery.saved.size() == 1 && Gallery.saved.get(0).size() > 0);
        byte[] jpeg = Gallery.saved.get(0).toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // OR-ing with 0x0F0F0F masks small JPEG errors in the low bits of each channel: a pixel of
        // 0xFFF2F4F1 becomes 0xFFFFFFFF, equal to Color.WHITE, while black would become 0xFF0F0F0F
        // and fail.
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() - 2, saved.getHeight() - 2) | 0x0F0F0F);

        shown(card, R.id.share_card_group).performClick();
        // the card goes to WeChat, which this machine lacks
        Screens.await(() -> {
            TestUsers.frames(20);
            return "分享失败".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void myAlbumShowsMyAvatarOnceAndThenMyPhotos() throws Exception {
        // Adds one photo; the album also shows the avatar once, so two items are expected.
        me.photos.add(server.store.albumData(server.store.keepSolidPng("photo_1.png", 0xE07050, 300, 300)));
        MainActivity main = myTab();
        shown(main, R.id.edit_album_group).performClick();
        Activity album = Screens.followNext();
        RecyclerView rows = shown(album, R.id.album_recycler_view);
        // The adapter is set only after the album has loaded.
        Screens.await(() -> rows.getAdapter());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aBannerSetOnTheServerOpensTheActivityWhereISignUp() throws Exception {
        // The banner's link opens activity id 7, the id checked after signing up.
        server.banner("social://activity?id=7&webUrl=https://www.example.com/party");
        MainActivity main = myTab();
        ViewPager2 banners = shown(main, R.id.banner_viewpager);
        // ViewPager2 holds its pages in an inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) banners.getChildAt(0);
        Screens.await(() -> {
            TestUsers.frames(20);
            // One banner was set, so one page is expected.
            return pages.getChildCount() == 1;
        });
        pages.getChildAt(0).performClick();

        Activity party = Screens.followNext();
        TextView signUp = shown(party, R.id.sign_up_btn);
        Screens.await(() -> "立即报名".contentEquals(signUp.getText()));
        signUp.performClick();
        Screens.await(() -> "已报名".contentEquals(signUp.getText()));
        // The sign-up reached the server's user record.
        assertTrue(me.signedUpActivities.contains(7L));

        // Sleeps over a second so the second tap is not dropped as coming too soon after the
        // first; after sign-up the tap shows a dialog instead.
        Thread.sleep(1100);
        signUp.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertEquals("报名成功", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
    }
}
