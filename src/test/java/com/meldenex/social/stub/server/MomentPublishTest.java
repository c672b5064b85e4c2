/*
 * Drives the moment publish flow end to end under Robolectric against a StandInServer, then checks
 * the result both in the server's store and on screen. Before each test, logIn starts the server,
 * gives the gallery four photos, adds one topic to the store and logs in a peer whose nickname,
 * gender and birth date are already set; stopServer shuts the server down afterwards. Each test
 * opens the home screen's find tab through a deep link and presses the post button to reach the
 * publish page. The first test sends a moment with two photos and two topics and finds it in the
 * store, the feed and my moment list; the second checks when send is enabled and what a text-only
 * moment sends.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meldenex.social.Gallery;
import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.meldenex.social.ui.moment.MomentPreviewActivity;
import com.meldenex.social.ui.moment.list.MyMomentListActivity;
import com.meldenex.social.ui.moment.publish.AddTopicActivity;
import com.meldenex.social.ui.moment.publish.MomentPublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Publishing a moment from the moment tab, and the rules the publish page keeps. */
@RunWith(RobolectricTestRunner.class)
public class MomentPublishTest {
    /**
     * Shared by setup, the tests and teardown; the tests read its store directly to see what the
     * app sent.
     */
    private final StandInServer server = new StandInServer();
    private Peer me;

    @Before
    public void logIn() throws Exception {
        // Started before anything else, since the login below talks to it.
        server.start(0);
        // The picker gets four photos; the first test selects rows 0 and 1, so at least two are
        // needed.
        Gallery.install(4);
        // The store knows this topic before the app loads, and the first test expects it as the
        // first entry of the sent moment's topics.
        server.store.topicId("旅行");
        me = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        TestUsers.logIn(server, me);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    /**
     * Opens home through a deep link with the find tab selected and returns the activity that link
     * starts.
     */
    private static MainActivity openFindTab() throws Exception {
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=find")));
        return Screens.followNext();
    }

    /**
     * followNext returns the activity that the click on the post button starts.
     */
    private MomentPublishActivity openPublish(MainActivity main) throws Exception {
        Screens.click(main, R.id.post_moment_btn);
        return Screens.followNext();
    }

    /**
     * Advances the main looper's clock by ms, running every posted or delayed task that falls due
     * within that time.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void momentWithPicturesAndTopicsGoesToTheServerTheFeedAndMyList() throws Exception {
        MainActivity main = openFindTab();
        MomentPublishActivity publish = openPublish(main);
        ((EditText) publish.findViewById(R.id.input_edit_text)).setText("周末的两张照片");

        // two photos from the picker, the first edited in the image editor
        Screens.row(publish, R.id.recycler_view, 0).performClick();
        // The first row opens a dialog, and accepting it opens another, so each click looks up the
        // latest dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Activity picker = Screens.followNext();
        Screens.row(picker, R.id.recyclerView, 0).findViewById(R.id.photo_select_iv).performClick();
        Screens.row(picker, R.id.recyclerView, 1).findViewById(R.id.photo_select_iv).performClick();
        // Lets the selection settle before the preview is opened.
        wait(100);
        Screens.click(picker, R.id.preview_tv);
        wait(100);
        Screens.shown(picker, R.id.edit_tv).performClick();
        Activity editor = Screens.followNext();
        Screens.click(editor, R.id.img_edit_done);
        // Control goes back from the editor to the picker before next is pressed on the picker.
        Screens.handBack(picker, editor);
        Screens.shown(picker, R.id.next_btn).performClick();
        Screens.handBack(publish, picker);

        // a suggested topic and one of my own
        Screens.row(publish, R.id.topic_recycler_view, 0).performClick();
        // The suggestions show after a delay, so the wait comes before row 0 of the second list is
        // tapped.
        wait(300);
        Screens.row(publish, R.id.topic_recycler_view2, 0).performClick();
        // Tapping the first list again shows the suggestions a second time; this time row 1 opens
        // the add topic page instead of picking a topic.
        Screens.row(publish, R.id.topic_recycler_view, 0).performClick();
        wait(300);
        Screens.row(publish, R.id.topic_recycler_view2, 1).performClick();
        AddTopicActivity addTopic = Screens.followNext();
        ((EditText) addTopic.findViewById(R.id.et_tv)).setText(" 周末 ");
        Screens.click(addTopic, R.id.save_btn);
        Screens.handBack(publish, addTopic);

        // The title bar's right button sends the moment, and main is then handed control again.
        Screens.click(publish, R.id.title_right_btn);
        Screens.handBack(main, publish);

        // The upload is asynchronous, so await polls until a moment by this user is in the store;
        // the store is locked while it is read because the server writes it from another thread.
        Store.Moment moment = Screens.await(() -> {
            synchronized (server.store) {
                return server.store.moments.values().stream()
                        .filter(m -> m.userId == me.id).findFirst().orElse(null);
            }
        });
        assertEquals("周末的两张照片", moment.content);
        assertEquals(List.of("旅行", "周末"), moment.topics);
        assertEquals(2, moment.images.size());
        // the editor hands back a JPEG copy; the other photo goes as it is
        assertTrue(moment.images.get(0).get("fileName").getAsString().endsWith(".jpg"));
        assertTrue(moment.images.get(1).get("fileName").getAsString().endsWith(".png"));
        // the feed shows it on top (below its header row)
        MainActivity feed = main;
        // Row 0 of the feed is a header, so the new moment is row 1; the row binds only after the
        // feed reloads, hence the wait.
        Screens.await(() -> Screens.row(feed, R.id.recycler_view, 1).findViewById(R.id.content_tv) != null);
        TextView top = Screens.row(main, R.id.recycler_view, 1).findViewById(R.id.content_tv);
        assertEquals("周末的两张照片", top.getText().toString());

        // and my moment list, from the my tab
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        MainActivity home = main;
        // the entry opens once the my tab has my profile
        MyMomentListActivity mine = Screens.start(Screens.await(() -> {
            // The click starts no activity until the my tab has loaded the profile, so it is
            // repeated inside await until an intent is recorded.
            Screens.click(home, R.id.moment_group);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }));
        // The list loads asynchronously; row 1 is again the first moment below a header.
        top = Screens.await(() -> Screens.row(mine, R.id.recycler_view, 1).findViewById(R.id.content_tv));
        assertEquals("周末的两张照片", top.getText().toString());
    }

    @Test
    public void emptyMomentCannotBeSent() throws Exception {
        MainActivity main = openFindTab();
        MomentPublishActivity publish = openPublish(main);
        // title_right_btn is the send button checked throughout this test.
        TextView send = publish.findViewById(R.id.title_right_btn);
        assertFalse(send.isEnabled());
        ((EditText) publish.findViewById(R.id.input_edit_text)).setText("   ");
        // Text of spaces only still counts as empty.
        assertFalse(send.isEnabled());
        ((EditText) publish.findViewById(R.id.input_edit_text)).setText("有话说");
        assertTrue(send.isEnabled());
        // a short single line goes out as a picture of its text, after a preview
        send.performClick();
        // A short text-only moment first opens a preview, and ok in the preview sends it.
        MomentPreviewActivity preview = Screens.followNext();
        Screens.click(preview, R.id.ok);
        Screens.handBack(publish, preview);
        Store.Moment moment = Screens.await(() -> {
            synchronized (server.store) {
                // Only one user posts in this test, so the first moment in the store is the one
                // just sent.
                return server.store.moments.values().stream().findFirst().orElse(null);
            }
        });
        assertEquals("有话说", moment.content);
        // The text was sent as one image rendered from it.
        assertEquals(1, moment.images.size());
    }
}
