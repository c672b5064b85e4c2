package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.im.SocialNewMomentMessageBean;
import com.meldenex.social.im.SocialNewMomentMessageViewHolder;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.im.chat.SocialC2CChatActivity;
import com.meldenex.social.ui.moment.MessageHistoryActivity;
import com.meldenex.social.ui.moment.list.MyMomentListActivity;
import com.meldenex.social.ui.moment.msg.comment.CommentMessageActivity;
import com.meldenex.social.ui.moment.msg.follow.FollowMessageActivity;
import com.meldenex.social.ui.moment.msg.like.LikeMessageActivity;
import com.meldenex.social.ui.moment.newmoment.NewMomentActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** What other users do with my moments and me reaches me as moment messages. */
@RunWith(RobolectricTestRunner.class)
public class MomentMessagesTest {
    private final StandInServer server = new StandInServer();
    private Store.User me;
    private Peer red;
    private Peer jie;
    private Peer mine;

    @Before
    public void logIn() throws Exception {
        server.start(0);
        red = TestUsers.peer(server, "13900000002", "{\"nickname\":\"小红\",\"gender\":2,\"dateOfBirth\":820000000000,\"allowRecommendation\":false}");
        jie = TestUsers.peer(server, "13900000003", "{\"nickname\":\"阿杰\",\"gender\":1,\"dateOfBirth\":820000000000,\"allowRecommendation\":false}");
        mine = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        me = server.store.user(mine.id);
        TestUsers.logIn(server, me);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    /**
     * Counts the message rows of a page. Each try runs the main looper's pending work, then
     * returns the adapter count minus the footer. It returns null, so Screens.await keeps trying,
     * while the list is absent, has no adapter or holds only the footer. For example, an adapter
     * count of 4 gives 3 messages.
     */
    private static int rows(Activity page) throws Exception {
        return Screens.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = Screens.shown(page, R.id.recycler_view);
            // the list's footer row comes after the messages
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    ? list.getAdapter().getItemCount() - 1 : null;
        });
    }

    @Test
    public void likesCommentsAndFollowsShowInTheFeedHeaderTheHistoryAndTheMessagePages() throws Exception {
        // Publishing returns the moment's id, which the like and the comment below name.
        long momentId = mine.post("/api/moment/publish", "{\"content\":\"我的第一条动态\"}")
                .getAsJsonObject().get("momentId").getAsLong();
        red.post("/api/moment/like", "{\"momentId\":" + momentId + "}");
        red.post("/api/moment/add_comment", "{\"momentId\":" + momentId + ",\"content\":\"写得真好\"}");
        // There are three actions in all: a like and a comment on my moment, and a follow of me.
        // That is why the header and the history both expect 3.
        jie.post("/api/moment/follow", "{\"followedUserId\":" + me.id + "}");

        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=find")));
        MainActivity main = Screens.followNext();
        // Row 0 of the feed is a header whose new-message group is shown only once messages
        // arrive, so the wait retries until it is.
        View header = Screens.await(() -> {
            View row = Screens.row(main, R.id.recycler_view, 0);
            return row.findViewById(R.id.new_msg_group).isShown() ? row : null;
        });
        assertEquals("3条新消息", ((TextView) header.findViewById(R.id.new_msg_cnt_tv)).getText().toString());
        header.performClick();
        MessageHistoryActivity history = Screens.followNext();
        assertEquals(3, rows(history));

        // The per-kind message pages are reached from row 0 of my moment list, which holds their
        // entry buttons. Each page is expected to list exactly one message.
        MyMomentListActivity mine = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyMomentListActivity.class));
        View entries = Screens.row(mine, R.id.recycler_view, 0);
        entries.findViewById(R.id.like_message_btn).performClick();
        LikeMessageActivity likes = Screens.followNext();
        assertEquals(1, rows(likes));
        entries.findViewById(R.id.comment_message_btn).performClick();
        CommentMessageActivity comments = Screens.followNext();
        assertEquals(1, rows(comments));
        entries.findViewById(R.id.follow_message_btn).performClick();
        FollowMessageActivity follows = Screens.followNext();
        ((TabLayout) follows.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertEquals(1, rows(follows));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pulled spinner starts the refresh once drawn into place
    public void pullingTheHistoryDownShowsTheNewestMessage() throws Exception {
        long momentId = mine.post("/api/moment/publish", "{\"content\":\"我的第一条动态\"}")
                .getAsJsonObject().get("momentId").getAsLong();
        red.post("/api/moment/like", "{\"momentId\":" + momentId + "}");
        // Real draw traversals are switched on for this test only, and the finally block switches
        // them back off even when an assertion fails.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            MessageHistoryActivity history = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MessageHistoryActivity.class));
            assertEquals(1, rows(history));
            // The comment is posted after the history has loaded, so only a refresh can bring it
            // into the list.
            jie.post("/api/moment/add_comment", "{\"momentId\":" + momentId + ",\"content\":\"我也想去\"}");
            SwipeRefreshLayout swipe = Screens.shown(history, R.id.swipe_refresh_layout);
            // A press at y 100, moves to 400 and 900 and a release at 900, each 50 ms apart, drag
            // the swipe layout 800 pixels down to start its refresh.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            int[] ys = {100, 400, 900, 900};
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < ys.length; i++) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
            }
            // Idling one second lets the spinner settle and start the refresh. The test then waits
            // for the refresh to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Screens.await(() -> !swipe.isRefreshing());
            String top = ShadowView.innerText(Screens.row(history, R.id.recycler_view, 0));
            // innerText gathers all the text in the row. The newest entry, 阿杰's comment, must be
            // at the top.
            assertTrue(top, top.contains("回复了你：我也想去"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void aNewMomentMessageLinksToTheNewMomentsOfThoseIFollow() throws Exception {
        jie.post("/api/moment/publish", "{\"content\":\"今天的咖啡很好喝\"}");
        // The follow is written straight into my store record rather than sent through the
        // server's API.
        me.following.put(jie.id, System.currentTimeMillis());
        // A further user sends the notice. The chat screen is opened with that user's id as
        // chatId.
        Peer notices = Peer.logIn(server, "13900000009");
        V2TIMManager.getInstance().reset();
        TUILogin.login(RuntimeEnvironment.getApplication(), 1600051152, String.valueOf(me.id), "sig", null);
        // as ImInitJob.setupChatTheme and registerCustomMessages do
        TUIThemeManager.addLightTheme(R.style.SocialTIMCommonLightTheme);
        // Registering socialTextLink makes messages with that business id render through the
        // social view holder, and a tap on its contentTv follows the message's link.
        TUIChatConfigs.registerCustomMessage("socialTextLink", SocialNewMomentMessageBean.class, SocialNewMomentMessageViewHolder.class, 1, true);
        SocialC2CChatActivity chat = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SocialC2CChatActivity.class)
                .putExtra("chatId", String.valueOf(notices.id)));
        notices.message(
                "{\"businessID\":\"socialTextLink\",\"drawNickname\":\"阿杰\",\"text\":\"发布了新动态\",\"link\":\"social://new_moment\"}");
        View message = Screens.row(chat, com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout, 0);
        message.findViewById(R.id.contentTv).performClick();
        NewMomentActivity news = Screens.followNext();
        TextView content = Screens.await(() -> Screens.row(news, R.id.recycler_view, 0).findViewById(R.id.content_tv));
        assertEquals("今天的咖啡很好喝", content.getText().toString());
    }
}
