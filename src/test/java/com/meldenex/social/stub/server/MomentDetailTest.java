/*
 * Exercises the detail screen of a moment posted by another user. Setup starts the server, has 阿杰
 * publish one moment, then creates and logs in 小林. It keeps the store records of both users and of
 * the moment, and the tests watch those records change as the app calls the server. openFromFeed
 * reaches the detail as a user would, through the find tab's feed. The tests cover likes,
 * comments, replies, deletes, following and unfollowing, dislike, the comment count, blank input,
 * reporting a comment and a moment that no longer exists.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.moment.CommentReportActivity;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's moment, opened from the feed: what its detail screen does with it. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {
    private final StandInServer server = new StandInServer();
    private Store.User me;
    private Store.User author;
    private Store.Moment moment;

    @Before
    public void logIn() throws Exception {
        server.start(0);
        Peer other = TestUsers.peer(server, "13900000002", "{\"nickname\":\"阿杰\",\"gender\":1,\"dateOfBirth\":820000000000,\"allowRecommendation\":false}");
        other.post("/api/moment/publish", "{\"content\":\"今天的咖啡很好喝\",\"topics\":[\"美食\"]}");
        Peer mine = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        me = server.store.user(mine.id);
        author = server.store.user(other.id);
        // Setup publishes exactly one moment, so the first value in the moments map is that one.
        moment = server.store.moments.values().iterator().next();
        TestUsers.logIn(server, me);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    /** The moment's detail, from its row in the moment feed. */
    private MomentDetailActivity openFromFeed() throws Exception {
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=find")));
        MainActivity main = Screens.followNext();
        // The test relies on the moment being at row 2 of the find feed.
        Screens.row(main, R.id.recycler_view, 2).findViewById(R.id.content_tv).performClick();
        MomentDetailActivity detail = Screens.followNext();
        // The result of this row lookup is unused. The call is made so that the detail list has a
        // first row before the screen is returned.
        Screens.row(detail, R.id.recycler_view, 0);
        return detail;
    }

    /** The view of the id in row n of the detail's list, once that row holds one. */
    private static View inRow(MomentDetailActivity detail, int n, int id) throws Exception {
        // Screens.await retries the lookup until it returns a view, because the row or its child
        // may not exist until the server replies.
        return Screens.await(() -> Screens.row(detail, R.id.recycler_view, n).findViewById(id));
    }

    private void send(MomentDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.input_edit_text)).setText(text);
        detail.findViewById(R.id.send_btn).performClick();
    }

    /**
     * Clicks the view with this id in the dialog shown most recently, such as a long-press menu or
     * the unfollow prompt.
     */
    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void likeCommentReplyFollowAndDislikeReachTheServer() throws Exception {
        MomentDetailActivity detail = openFromFeed();
        assertEquals("今天的咖啡很好喝", ((TextView) inRow(detail, 0, R.id.content_tv)).getText().toString());
        assertEquals("阿杰", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());

        detail.findViewById(R.id.likeCommentGroup).findViewById(R.id.like_group).performClick();
        // The like counts only once the server's moment record holds my id among its likes.
        Screens.await(() -> moment.likes.containsKey(me.id));

        send(detail, "看起来不错");
        Store.Comment comment = Screens.await(() -> {
            // The comments map is read under the store's lock, because the app's requests may
            // still be adding to it.
            synchronized (server.store) {
                return server.store.comments.values().stream().findFirst().orElse(null);
            }
        });
        assertEquals("看起来不错", comment.content);
        // Row 1 is my comment, under the moment in row 0. Tapping its reply view makes the next
        // send a reply to it, which is found by parentId.
        inRow(detail, 1, R.id.replay_tv).performClick();
        send(detail, "在哪买的");
        Store.Comment reply = Screens.await(() -> {
            synchronized (server.store) {
                return server.store.comments.values().stream()
                        .filter(c -> c.parentId == comment.id).findFirst().orElse(null);
            }
        });
        assertEquals("在哪买的", reply.content);
        inRow(detail, 1, R.id.zan_group).performClick();
        Screens.await(() -> comment.likes.containsKey(me.id));

        // my reply, deleted from its menu
        inRow(detail, 2, R.id.content_tv).performLongClick();
        dialogButton(R.id.delete_btn);
        Screens.await(() -> !server.store.comments.containsKey(reply.id));
        assertTrue(server.store.comments.containsKey(comment.id));

        Screens.click(detail, R.id.follow_btn);
        Screens.await(() -> me.following.containsKey(author.id));
        Screens.await(() -> "已关".contentEquals(((TextView) detail.findViewById(R.id.follow_btn)).getText()));
        Thread.sleep(1100); // the button takes one tap a second
        Screens.click(detail, R.id.follow_btn);
        dialogButton(R.id.unfollow_btn);
        Screens.await(() -> !me.following.containsKey(author.id));

        Screens.click(detail, R.id.moreBtn);
        // Dislike, chosen in the more menu, adds the author to my disliked set.
        dialogButton(R.id.unlikeBtn);
        Screens.await(() -> me.disliked.contains(author.id));
    }

    @Test
    public void deletingMyCommentLowersTheCommentCount() throws Exception {
        MomentDetailActivity detail = openFromFeed();
        TextView count = detail.findViewById(R.id.commentCntTv);
        send(detail, "看起来不错");
        // The count reads 1 after the send. After the delete the label shows 首评 rather than 0.
        Screens.await(() -> "1".contentEquals(count.getText()));
        inRow(detail, 1, R.id.content_tv).performLongClick();
        dialogButton(R.id.delete_btn);
        Screens.await(() -> "评论已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("首评", count.getText().toString());
    }

    @Test
    public void blankCommentShowsNoSendButtonAndAReportNeedsAReason() throws Exception {
        // The comment is written straight into the store under the author's id before the screen
        // opens, so it arrives with the first load.
        Store.Comment comment = new Store.Comment(server.store.newId(), moment.id, author.id);
        comment.content = "欢迎来喝";
        server.store.comments.put(comment.id, comment);
        MomentDetailActivity detail = openFromFeed();
        ((EditText) detail.findViewById(R.id.input_edit_text)).setText("   ");
        // Three spaces count as blank, so the send button stays gone.
        assertEquals(View.GONE, detail.findViewById(R.id.send_btn).getVisibility());

        // 阿杰's comment, reported from its menu
        inRow(detail, 1, R.id.content_tv).performLongClick();
        // The menu on someone else's comment hides delete.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).getVisibility());
        dialogButton(R.id.report_btn);
        CommentReportActivity report = Screens.followNext();
        // The report button stays disabled until a reason is typed.
        assertFalse(report.findViewById(R.id.report_btn).isEnabled());
        ((EditText) report.findViewById(R.id.report_et)).setText("广告");
        Screens.click(report, R.id.report_btn);
        Screens.await(report::isFinishing);
        // The single stored report carries the typed reason and the id of the reported comment.
        assertEquals(1, server.store.reports.size());
        assertEquals("广告", server.store.reports.get(0).get("reason").getAsString());
        assertEquals(comment.id, server.store.reports.get(0).get("commentId").getAsLong());
    }

    @Test
    public void aMomentGoneFromTheServerClosesItsDetail() throws Exception {
        // The store is emptied before the screen is opened by the moment's id, so its load finds
        // nothing and the screen closes with a toast.
        server.store.moments.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class);
        intent.putExtra("MOMENT_ID", moment.id);
        MomentDetailActivity detail = Screens.start(intent);
        Screens.await(detail::isFinishing);
        assertEquals("动态不存在或已删除", ShadowToast.getTextOfLatestToast());
    }
}
