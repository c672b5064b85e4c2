/*
 * Walks a newly logged-in user through onboarding under Robolectric and checks what reaches the
 * server's store. openOnboarding writes a user with only a mobile and a token into the store, logs
 * the app in with needCompleteProfile set, clears saved onboarding data and starts InitActivity
 * directly. Helpers read the current step from the fragment's view model and lay out each step's
 * views at a fixed size before reading or clicking them. The tests cover the full path to the main
 * screen, the focus moves and limits of the birth date fields, a blank nickname, and a returning
 * user whose complete profile lets login skip onboarding.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.login.LoginActivity;
import com.meldenex.social.widget.VerificationCodeInputView;
import com.meldenex.social.ui.init.EInitStep;
import com.meldenex.social.ui.init.InitActivity;
import com.meldenex.social.ui.init.InitFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.config.AppConfig;
import app.privacy.PreferenceUtil;
import top.defaults.view.PickerView;

/** Onboarding of a user who just logged in with an incomplete profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final StandInServer server = new StandInServer();
    private Store.User me;
    /**
     * The onboarding screen started in setup; every helper finds its views through it.
     */
    private InitActivity init;

    @Before
    public void openOnboarding() throws Exception {
        server.start(0);
        // Points the app at this server before any screen starts.
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        Store st = server.store;
        // The user is built by hand with no profile fields and indexed by id, mobile and token,
        // the same indexes the login below relies on.
        me = new Store.User(st.nextUserId++, "13900000001");
        st.users.put(me.id, me);
        st.userByMobile.put(me.mobile, me.id);
        me.token = st.newToken();
        st.userByToken.put(me.token, me.id);
        // Logs the app in with the user's id and token and marks the profile as incomplete.
        Screens.logIn("{\"userId\":" + me.id + ",\"token\":\"" + me.token + "\",\"needCompleteProfile\":true}");
        // Clears saved onboarding data so the flow starts at its first step.
        PreferenceUtil.saveInitData(null);
        init = Screens.start(new Intent(RuntimeEnvironment.getApplication(), InitActivity.class));
    }

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    /**
     * Idles 50 ms of main looper time so pending step changes land, then reads the step held by
     * the fragment's view model.
     */
    private EInitStep step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        InitFragment f = (InitFragment) init.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.viewModel.getStep().getValue();
    }

    private void at(EInitStep expected) throws Exception {
        Screens.await(() -> step() == expected);
    }

    /**
     * Measures and lays out the view at 1080 by 1200 before use, so its enabled state is current
     * and list rows have view holders.
     */
    private View view(int group, int id) {
        View v = init.findViewById(group).findViewById(id);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1200);
        return v;
    }

    private boolean nextEnabled(int group) {
        return view(group, R.id.next_btn).isEnabled();
    }

    /** Next as a user can press it: only while enabled. */
    private void next(int group) {
        assertTrue(nextEnabled(group));
        view(group, R.id.next_btn).performClick();
    }

    private void row(int group, int position) {
        RecyclerView list = (RecyclerView) view(group, R.id.recycler_view);
        // Relies on the layout in view; a row that has no holder yet makes this throw.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void type(int group, int id, String text) {
        ((EditText) view(group, id)).setText(text);
    }

    /** Taps the wheel one row below its middle (it shows five rows) and runs its frames until it rests. */
    private void tapNextRow(PickerView picker) {
        picker.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 540, picker.getMeasuredHeight());
        // The wheel shows five rows, so its middle row is centred at half the height and the next
        // row one fifth lower: for a height of 500, y is 250 + 100 = 350.
        float y = picker.getHeight() / 2f + picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Ten steps of 100 ms give the wheel a second to come to rest; computeScroll is called by
        // hand each step to move its scroll forward.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            picker.computeScroll();
        }
    }

    @Test
    public void stepByStepToTheMainScreen() throws Exception {
        at(EInitStep.GENDER);
        // No gender is chosen yet, so next is off.
        assertFalse(nextEnabled(R.id.init_gender_group));
        view(R.id.init_gender_group, R.id.male_group).performClick();
        next(R.id.init_gender_group);
        at(EInitStep.BIRTH);
        // Back from the birth step returns to the gender step.
        init.onBackPressed();
        at(EInitStep.GENDER);
        // Waits over a second so the repeated press on next is not ignored as too quick.
        Thread.sleep(1100);
        next(R.id.init_gender_group);
        at(EInitStep.BIRTH);
        type(R.id.init_birth_group, R.id.year_et, "1995");
        type(R.id.init_birth_group, R.id.month_et, "6");
        type(R.id.init_birth_group, R.id.day_et, "15");
        next(R.id.init_birth_group);
        at(EInitStep.NICK_NAME);
        type(R.id.init_nick_name_group, R.id.et_tv, "小林");
        next(R.id.init_nick_name_group);
        at(EInitStep.FRIEND);
        row(R.id.init_friend_desc_group, 0);
        next(R.id.init_friend_desc_group);
        at(EInitStep.EMOTION_STATUS);
        row(R.id.init_emotion_status_group, 0);
        next(R.id.init_emotion_status_group);
        at(EInitStep.SCHOOL);
        type(R.id.init_school_group, R.id.et_tv, "浙江大学");
        next(R.id.init_school_group);
        at(EInitStep.XUE_LI);
        // Row 1 of the education list is expected later as "本科".
        row(R.id.init_xue_li_group, 1);
        next(R.id.init_xue_li_group);
        at(EInitStep.HOMETOWN);
        assertFalse(nextEnabled(R.id.init_hometown_group));
        // Hometown starts with nothing chosen; moving the first wheel one row picks a province and
        // a district, later expected as "北京市" and "东城区", and enables next.
        tapNextRow(init.findViewById(R.id.picker1));
        next(R.id.init_hometown_group);
        at(EInitStep.HEIGHT);
        // Height keeps its default, expected later as "170cm".
        next(R.id.init_height_group);
        at(EInitStep.INTERESTING);
        ViewGroup tags = (ViewGroup) view(R.id.init_interesting_group, R.id.interesting_group);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        next(R.id.init_interesting_group);
        at(EInitStep.QUESTIONS);
        // the questions come from the server; the counter shows once they are in
        Screens.await(() -> view(R.id.init_questions_group, R.id.select_cnt_tv).getVisibility() == View.VISIBLE);
        row(R.id.init_questions_group, 0);
        // One answer picked out of three questions.
        assertEquals("1 / 3", ((TextView) view(R.id.init_questions_group, R.id.select_cnt_tv)).getText().toString());
        next(R.id.init_questions_group);

        // Finishing the last step starts the main screen, and by then the store holds every
        // answer.
        Intent main = Screens.nextStarted();
        assertEquals("com.meldenex.social.ui.MainActivity", main.getComponent().getClassName());
        assertEquals("小林", me.nickname);
        assertEquals(1, me.gender);
        Calendar birth = Calendar.getInstance();
        // The birth date is stored in milliseconds and checked in the local calendar.
        birth.setTimeInMillis(me.dateOfBirth);
        assertEquals(1995, birth.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, birth.get(Calendar.MONTH));
        assertEquals(15, birth.get(Calendar.DAY_OF_MONTH));
        assertEquals("脱单", me.singleValues.get("交友目标"));
        assertEquals("单身", me.singleValues.get("感情状态"));
        assertEquals("浙江大学", me.singleValues.get("学校"));
        assertEquals("本科", me.singleValues.get("学历"));
        assertEquals(List.of("北京市", "东城区"), me.doubleValues.get("家乡"));
        assertEquals("170cm", me.singleValues.get("身高"));
        assertEquals(List.of("美食"), me.interests);
        assertEquals(List.of(1), me.openingQuestionIds);
        // The user in the store no longer counts as needing to complete the profile.
        assertFalse(Accounts.needsCompleteProfile(me));
    }

    @Test
    public void birthDateWatchersAndLimits() throws Exception {
        view(R.id.init_gender_group, R.id.female_group).performClick();
        next(R.id.init_gender_group);
        at(EInitStep.BIRTH);
        int group = R.id.init_birth_group;
        EditText year = (EditText) view(group, R.id.year_et);
        EditText month = (EditText) view(group, R.id.month_et);
        EditText day = (EditText) view(group, R.id.day_et);
        year.requestFocus();
        // Four digits in the year move the focus to the month.
        year.setText("2000");
        assertTrue(month.isFocused());
        // "1" could begin 10, 11 or 12, so focus stays; "3" cannot grow into a valid month, so
        // focus moves to the day.
        month.setText("1");
        assertTrue(month.isFocused());
        month.setText("3");
        assertTrue(day.isFocused());
        day.setText("31");
        assertTrue(nextEnabled(group));
        // April has no 31st, so the day is cleared and next turns off.
        month.setText("4");
        assertEquals("", day.getText().toString());
        assertFalse(nextEnabled(group));
        // February never has a 30th, so "30" is cleared as well.
        month.setText("2");
        day.setText("30");
        assertEquals("", day.getText().toString());

        // Ages are counted from the current year: 10 is under the 18 minimum, 70 is over the 60
        // maximum, and 30 is allowed.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        day.setText("1");
        year.setText(String.valueOf(thisYear - 10));
        // The tips view is an ImageTextGroup, and its text is read through the TextView inside it.
        TextView tips = ((com.meldenex.social.widget.ImageTextGroup) view(group, R.id.age_tips_tv)).getTextView();
        assertEquals("限18岁以上使用", tips.getText().toString());
        assertEquals(View.VISIBLE, view(group, R.id.age_tips_tv).getVisibility());
        assertFalse(nextEnabled(group));
        year.setText(String.valueOf(thisYear - 70));
        assertEquals("限60岁以下使用", tips.getText().toString());
        assertFalse(nextEnabled(group));
        year.setText(String.valueOf(thisYear - 30));
        assertTrue(nextEnabled(group));
        // The age limits only block next; the step does not change.
        assertEquals(EInitStep.BIRTH, step());
    }

    @Test
    public void emptyNicknameStaysOnTheStep() throws Exception {
        view(R.id.init_gender_group, R.id.male_group).performClick();
        next(R.id.init_gender_group);
        at(EInitStep.BIRTH);
        type(R.id.init_birth_group, R.id.year_et, "1990");
        type(R.id.init_birth_group, R.id.month_et, "10");
        type(R.id.init_birth_group, R.id.day_et, "2");
        next(R.id.init_birth_group);
        at(EInitStep.NICK_NAME);
        // A nickname of spaces counts as empty.
        type(R.id.init_nick_name_group, R.id.et_tv, "   ");
        assertFalse(nextEnabled(R.id.init_nick_name_group));
        type(R.id.init_nick_name_group, R.id.et_tv, "");
        assertFalse(nextEnabled(R.id.init_nick_name_group));
        assertEquals(EInitStep.NICK_NAME, step());
        // No nickname reached the store.
        assertEquals(null, me.nickname);
    }

    @Test
    public void returningUserWithACompleteProfileSkipsIt() throws Exception {
        // The store now holds a complete profile for this user.
        me.nickname = "老朋友";
        me.gender = 2;
        me.dateOfBirth = 631152000000L;
        // Logs out so the launcher goes to the login page.
        CurrentUser.logout();
        Screens.start(Screens.launcherIntent());
        LoginActivity login = Screens.followNext();
        // The agreement box is ticked before the phone login is chosen.
        Screens.click(login, R.id.radio_agreement_wrapper);
        Screens.click(login, R.id.phone_login_btn);
        ((EditText) login.findViewById(R.id.et_tv)).setText(me.mobile);
        Screens.click(login, R.id.btn_send_code);
        // Reads the code pending on the server for this mobile once the send has reached it.
        String code = Screens.await(() -> Accounts.pendingCode(server.store, me.mobile));
        VerificationCodeInputView input = Screens.await(() -> login.findViewById(R.id.verification_code_et));
        // Entering the code logs in; with the profile complete, the next screen is main rather
        // than onboarding.
        input.setText(code);
        assertEquals("com.meldenex.social.ui.MainActivity", Screens.nextStarted().getComponent().getClassName());
    }
}
