/*
 * Checks that opening a blind box from the pelnovel tab shows the text and picture another user
 * put in it. The test creates that user, who publishes a box with a picture through the server
 * API; then a second user logs in and opens the tab through a deep link. The open button starts
 * the box page only after its animation, so the test advances the looper until an intent is
 * recorded and starts it by hand, then reads the page's name, text and image views.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.pelnovel.PelnoVelUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opening a blind box that another user put in with a picture. */
@RunWith(RobolectricTestRunner.class)
public class PelnoVelBoxTest {
    private final StandInServer server = new StandInServer();

    /**
     * Only the server starts here; the test itself adds both users.
     */
    @Before
    public void startServer() throws Exception {
        server.start(0);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    @Test
    public void openedBoxShowsItsTextAndPicture() throws Exception {
        Peer other = TestUsers.peer(server, "13900000002", "{\"nickname\":\"小红\",\"gender\":2,\"dateOfBirth\":820000000000,\"allowRecommendation\":false}");
        // Fetches the background list before publishing a box that names a picture under /files.
        other.post("/api/user/backgroundList", "{}");
        other.post("/api/blind-box/publish", "{\"content\":\"今天的晚霞很好看\",\"contentPictureUrl\":\"/files/background_2.png\"}");
        // The viewer is created after the box exists, so the box is already on the server when
        // this user opens one.
        Peer me = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        TestUsers.logIn(server, me);

        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=pelnovel")));
        MainActivity main = Screens.followNext();
        // chaiBtn is the button that opens a box.
        Screens.click(main, R.id.chaiBtn);
        // the opening animation keeps the box shut for a moment
        Intent opened = Screens.await(() -> {
            // Advances 100 ms of main looper time on each try until the animation ends and an
            // activity is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        // Robolectric only records the started intent, so the box page is started from it here.
        PelnoVelUserActivity box = Screens.start(opened);

        assertEquals("小红", ((TextView) box.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("今天的晚霞很好看", ((TextView) box.findViewById(R.id.content_tv)).getText().toString());
        // The image layout is visible because this box has a picture.
        assertEquals(View.VISIBLE, box.findViewById(R.id.image_layout).getVisibility());
        assertNotNull(box.findViewById(R.id.image_layout).findViewById(R.id.image_view));
    }
}
