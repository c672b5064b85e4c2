/*
 * Tests the TalriVan question screens as user "小林": answering questions, listing and editing my
 * answers, and comparing with "小红". Both users are made through the server's API, and their
 * answers are posted over the API before the app opens, so the app loads them from the server.
 * Each list row is reached through row(), which lays the RecyclerView out at phone size and so
 * works without a real window. Editing an answer uses modify(), which saves the choice and passes
 * the result back to the screen that opened the editor. The tests check what the screens show and
 * the answers the server stores.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.ui.talrivan.TalriVanActivity;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.talrivan.TalriVanModifyAnswerActivity;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.calrevan.TalriVanCompareFragment;
import app.talrivan.CommonFragment;
import app.talrivan.MyAnswerFragment;

/** TalriVan against the stand-in server: answering, my answers, and the compare screen with another user. */
@RunWith(RobolectricTestRunner.class)
public class TalriVanTest {
    private final StandInServer server = new StandInServer();
    private Peer me;
    private Peer other;

    @Before
    public void logIn() throws Exception {
        server.start(0);
        // Made before me, with recommendations turned off in the saved profile.
        other = TestUsers.peer(server, "13900000002", "{\"nickname\":\"小红\",\"gender\":2,\"dateOfBirth\":820000000000,\"allowRecommendation\":false}");
        me = TestUsers.peer(server, "13900000001", "{\"nickname\":\"小林\",\"gender\":1,\"dateOfBirth\":800000000000}");
        // The app is logged in as me; answers sent through other go in under the other user's
        // token.
        TestUsers.logIn(server, me);
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    private static void answer(Peer who, int question, int option) throws Exception {
        // Saves one answer on the server as that user.
        who.post("/api/talrivan_questions/submit_answer", "{\"questionId\":" + question + ",\"selectedOptionId\":" + option + "}");
    }

    /** The my tab's 灵犀 entry, tapped once my profile is in; returns the screen it opens. */
    private <T extends Activity> T openTalriVanFromMyTab() throws Exception {
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=my")));
        MainActivity main = Screens.followNext();
        // Waits for my profile to load before tapping the entry.
        Screens.await(() -> ProfileLoadHelper.getInstance().getData() != null);
        Screens.click(main, R.id.ling_xi_group);
        return Screens.followNext();
    }

    /** Row {@code position} of a list, laid out as on a phone screen. */
    private static View row(RecyclerView list, int position) throws Exception {
        return Screens.await(() -> {
            // Measures at 1080 wide and up to 4000 tall, then lays the list out at that size, so
            // the list makes the view holders that a window would.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // Null while the position has no view holder yet, so the caller's wait keeps polling.
            return holder == null ? null : holder.itemView;
        });
    }

    private static <T> T fragment(Activity activity, Class<T> type) {
        List<androidx.fragment.app.Fragment> all = ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments();
        // Returns the first attached fragment of that type; orElseThrow fails the test if there is
        // none.
        return all.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** Picks the option in the modify screen and saves; hands its result back to the screen that opened it. */
    private void modify(Activity caller, Intent opened, String option) throws Exception {
        TalriVanModifyAnswerActivity modify = Screens.start(opened);
        RecyclerView options = modify.findViewById(R.id.recycler_view);
        // Walks the rows in order until one's answer text matches the option, then taps that row.
        for (int i = 0; ; i++) {
            View item = row(options, i);
            if (option.equals(((TextView) item.findViewById(R.id.answer_tv)).getText().toString())) {
                item.performClick();
                break;
            }
        }
        Screens.click(modify, R.id.save_answer_tv);
        // Waits for the editor to finish, so its result is set before it is passed on.
        Screens.await(modify::isFinishing);
        // Gives the result to the screen that opened the editor, matched by the intent that opened
        // it.
        shadowOf(caller).receiveResult(opened, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    @Test
    public void answeringThenFinishingFromTheSkipDialogKeepsTheAnswer() throws Exception {
        // Answers questions 1 to 6 with option 1, leaving 7 and 8.
        for (int q = 1; q <= 6; q++) {
            answer(me, q, 1);
        }
        // as the my tab opens it
        TalriVanAnswerActivity answering = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TalriVanAnswerActivity.class));
        // with answers already given, answering starts at once with what is left
        Screens.await(() -> "/2".contentEquals(((TextView) answering.findViewById(R.id.total_cnt_tv)).getText()));
        // Row 1 is saved as option id 2 for question 7.
        row(answering.findViewById(R.id.recycler_view), 1).performClick();
        Screens.await(() -> server.store.user(me.id).talrivanAnswers.get(7) != null);
        // After question 7, the counter moves on to the second of the two left.
        Screens.await(() -> "2".contentEquals(((TextView) answering.findViewById(R.id.current_index_tv)).getText()));
        Screens.click(answering, R.id.skip_tv2);

        Dialog skipped = ShadowDialog.getLatestDialog();
        assertEquals("完成", ((TextView) skipped.findViewById(R.id.left_btn)).getText().toString());
        // The left button, "完成", ends answering without an answer for question 8.
        skipped.findViewById(R.id.left_btn).performClick();
        assertTrue(answering.isFinishing());
        assertEquals(Integer.valueOf(2), server.store.user(me.id).talrivanAnswers.get(7));
        assertFalse(server.store.user(me.id).talrivanAnswers.containsKey(8));
    }

    @Test
    public void myAnswersTabListsWhatIAnsweredAndAModifiedAnswerReachesTheServer() throws Exception {
        // Two answers: question 1 with option 1, and question 4 with option 2.
        answer(me, 1, 1);
        answer(me, 4, 2);
        TalriVanActivity talriVan = openTalriVanFromMyTab();
        ((TabLayout) talriVan.findViewById(R.id.tab_layout)).getTabAt(0).select();
        Screens.await(() -> talriVan.viewPager.getCurrentItem() == 0);
        MyAnswerFragment mine = fragment(talriVan, MyAnswerFragment.class);
        // Two rows, one for each answered question.
        Screens.await(() -> mine.adapter.getItemCount() == 2);
        // Questions 1 and 4 are listed in that order.
        assertEquals("周末你更喜欢？", mine.adapter.getItem(0).mQuestion);
        assertEquals("消息你会？", mine.adapter.getItem(1).mQuestion);
        // six of eight questions remain, so the page offers to go on
        assertEquals("我已回答2题", mine.answerCountText.getText().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.continue_answer_group).getVisibility());

        // Tapping a row's mask opens the answer editor for that question.
        row(mine.getView().findViewById(R.id.recycler_view), 0).findViewById(R.id.mask).performClick();
        modify(talriVan, Screens.nextStarted(), "出门社交");
        // "出门社交" is saved as option id 2 for question 1.
        assertEquals(Integer.valueOf(2), server.store.user(me.id).talrivanAnswers.get(1));
        // The list is updated with the new answer once the result is back.
        Screens.await(() -> mine.adapter.getItem(0).mMyAnswer.mId == 2);
    }

    @Test
    public void myAnswersFromMyProfileBeforeAnyAnswerCountNoneAndOfferToAnswer() throws Exception {
        ProfileActivity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USER_ID, me.id));
        // Waits for the profile to show the entry, then taps it to open my answers.
        Screens.<View>await(() -> {
            TestUsers.frames(20);
            return TestUsers.view(profile, R.id.edit_ling_xi_group);
        }).performClick();
        MyAnswerFragment mine = fragment(Screens.followNext(), MyAnswerFragment.class);
        // With no answers at all, the page counts zero and still offers to answer.
        Screens.await(() -> "我已回答0题".contentEquals(mine.answerCountText.getText()));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.continue_answer_group).getVisibility());
    }

    @Test
    public void compareScreenShowsTheScoreAndFollowsAModifiedAnswer() throws Exception {
        answer(other, 1, 1);
        answer(other, 2, 2);
        answer(other, 3, 1);
        answer(me, 1, 1);
        answer(me, 2, 1);
        TalriVanActivity talriVan = openTalriVanFromMyTab();
        CommonFragment common = fragment(talriVan, CommonFragment.class);
        // Row 0 in the common list opens the compare screen with the other user.
        row(common.getView().findViewById(R.id.recycler_view), 0).performClick();
        TalriVanCompareActivity compare = Screens.followNext();
        TalriVanCompareFragment shown = fragment(compare, TalriVanCompareFragment.class);
        // Waits for the compare data to arrive before checking the fields.
        Screens.await(() -> shown.answer != null);
        assertEquals("小红", ((TextView) shown.basicGroup.findViewById(R.id.name_tv)).getText().toString());
        // Of the two questions both answered, we agree on one, which the screen shows as 50%.
        assertEquals("50%", shown.scoreTv.getText().toString());
        // both answered questions 1 and 2; question 3 only the other user
        assertEquals(2, shown.adapter.commonCount);
        assertEquals(1, shown.adapter.targetOnlyCount);

        // Row 1 is question 2. Changing my answer to "随性派" makes it option 2, the same as the
        // other user's.
        row(shown.recyclerView, 1).findViewById(R.id.mask).performClick();
        modify(compare, Screens.nextStarted(), "随性派");
        // With both common answers now the same, the score shows 100%.
        Screens.await(() -> "100%".contentEquals(shown.scoreTv.getText()));
        assertEquals(Integer.valueOf(2), server.store.user(me.id).talrivanAnswers.get(2));
    }
}
