/*
 * Drives each editor on the logged-in user's own profile through ProfileActivity against a
 * StandInServer, then checks both the server's Store.User record and what the profile shows
 * afterwards. Each test logs in first and opens the profile, then waits for the edit-name row, so
 * the profile has loaded before anything is tapped. Editors that are screens of their own are
 * opened with follow() and closed with back(), and the result goes back under the intent kept in
 * the started field. Editors that are dialogs are found with dialogWith(). Helpers re-run the main
 * looper between steps, and every wait is a Screens.await poll.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.Gallery;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.ui.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.privacy.PreferenceUtil;

/** My profile's editors, each saving to the server and showing the result on the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private final StandInServer server = new StandInServer();
    /**
     * The server's store: the tests read saved values straight from it and sometimes edit it
     * before a screen opens.
     */
    private Store st;
    private Store.User me;
    private ProfileActivity profile;
    /**
     * The intent of the screen last opened by follow(); back() needs it to deliver the result to
     * the profile.
     */
    private Intent started;

    @Before
    public void openMyProfile() throws Exception {
        server.start(0);
        st = server.store;
        // Gender 1 and no interests, so the interests test starts with an empty list.
        me = TestUsers.add(st, "13900000001", "阿明", 1);
        // Logs in before the profile starts, so its first load is made as this user.
        TestUsers.logIn(server, me);
        profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USER_ID, me.id));
        // The edit-name row showing means the profile has loaded and the editors can be opened.
        Screens.await(() -> shown(R.id.edit_name_group));
    }

    @After
    public void tearDown() throws Exception {
        TestUsers.stop(server);
    }

    private View shown(int id) {
        // Runs 20 ms of main-thread work first, so pending layouts and callbacks are done;
        // TestUsers.view returns null while no shown view has the id.
        TestUsers.frames(20);
        return TestUsers.view(profile, id);
    }

    /** Starts the screen the profile opened. */
    private <T extends Activity> T follow() throws Exception {
        // Robolectric's receiveResult finds the request by this intent, so back() must use the
        // same object that this call returned.
        started = Screens.nextStarted();
        return Screens.start(started);
    }

    /** Once the screen finishes, hands its result back to the profile, as the system would. */
    private void back(Activity done) throws Exception {
        // Waits for finish, since the result code and intent are only final once the screen is
        // finishing.
        Screens.await(done::isFinishing);
        // Sends the result to the profile's onActivityResult with the code and data the finished
        // screen set.
        shadowOf(profile).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private Dialog dialogWith(int id) throws Exception {
        // Polls until the latest dialog is showing and holds the view, so a dialog still opening
        // or closing is never returned.
        return Screens.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    private void basicInfoMenu(int item) throws Exception {
        // the same button again: a tap within a second of the last one is taken for a double tap
        Thread.sleep(1100);
        // Opens the basic-info menu dialog; the item is then tapped inside that dialog.
        shown(R.id.edit_name_group).performClick();
        dialogWith(item).findViewById(item).performClick();
    }

    private boolean profileShows(int id, String text) {
        TextView v = (TextView) shown(id);
        // contentEquals compares the text even when getText returns a styled CharSequence rather
        // than a String.
        return v != null && text.contentEquals(v.getText());
    }

    @Test
    public void nicknameEditorStartsFromMyNicknameAndSaves() throws Exception {
        basicInfoMenu(R.id.dialog_edit_name);
        Dialog editor = dialogWith(R.id.save_btn);
        EditText name = editor.findViewById(R.id.et_tv);
        // The editor is filled in from the nickname already stored.
        assertEquals("阿明", name.getText().toString());
        name.setText("阿明同学");
        editor.findViewById(R.id.save_btn).performClick();
        // Waits for the profile to redraw, then checks that the store was also updated.
        Screens.await(() -> profileShows(R.id.name_tv, "阿明同学"));
        assertEquals("阿明同学", me.nickname);
    }

    @Test
    public void descriptionTooShortStaysThenSaves() throws Exception {
        shown(R.id.edit_desc_group).performClick();
        Activity editor = follow();
        EditText text = editor.findViewById(R.id.edit_text_id);
        // "太短了" is 3 characters, below the 10 the toast asks for, so the save is refused.
        text.setText("太短了");
        editor.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请至少输入10个字", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the editor open and sends nothing, so the stored bio is still
        // null.
        assertFalse(editor.isFinishing());
        assertNull(me.bio);

        // 13 characters, enough to pass the 10-character check.
        text.setText("喜欢爬山摄影和做饭的程序员");
        // The save button was tapped under a second ago, and a second tap that soon counts as a
        // double tap.
        Thread.sleep(1100);
        editor.findViewById(R.id.title_right_btn).performClick();
        back(editor);
        assertEquals("喜欢爬山摄影和做饭的程序员", me.bio);
        Screens.await(() -> profileShows(R.id.friend_desc_tv, "喜欢爬山摄影和做饭的程序员"));
    }

    @Test
    public void schoolAndEducationSaveAndShowUnderTheName() throws Exception {
        basicInfoMenu(R.id.dialog_edit_school);
        Activity tips = follow();
        ((EditText) tips.findViewById(R.id.et_tv)).setText("北京大学");
        tips.findViewById(R.id.save_btn).performClick();
        back(tips);
        // The school is kept under the "学校" key; the test waits for the server to have it before
        // opening the next editor.
        Screens.await(() -> "北京大学".equals(me.singleValues.get("学校")));

        basicInfoMenu(R.id.dialog_education_school);
        // the picker starts at the first choice
        dialogWith(R.id.picker).findViewById(R.id.save_btn).performClick();
        // The profile joins school and education with "·" under the name: "北京大学" and the first
        // choice "大专" give "北京大学·大专".
        Screens.await(() -> profileShows(R.id.school_tv, "北京大学·大专"));
        assertEquals("大专", me.singleValues.get("学历"));
    }

    /** The about-me row whose label reads the name. */
    private View aboutRow(Activity about, String name) throws Exception {
        // Polls, with frames between passes, until a touchable row's name_tv label matches. A row
        // that is not yet laid out simply fails that pass.
        return Screens.await(() -> {
            TestUsers.frames(20);
            for (View v : about.getWindow().getDecorView().getTouchables()) {
                TextView label = v.findViewById(R.id.name_tv);
                if (label != null && name.contentEquals(label.getText())) {
                    return v;
                }
            }
            return null;
        });
    }

    @Test
    public void heightAndHometownArePickedAndSaved() throws Exception {
        shown(R.id.edit_about_group).performClick();
        Activity about = follow();
        aboutRow(about, "身高").performClick();
        // Saving the pickers untouched keeps their first choices, which the asserts below name.
        dialogWith(R.id.picker).findViewById(R.id.save_btn).performClick();
        aboutRow(about, "家乡").performClick();
        dialogWith(R.id.picker1).findViewById(R.id.save_btn).performClick();
        // The about-me values are sent to the server only when the screen's title button is
        // tapped.
        about.findViewById(R.id.title_right_btn).performClick();
        back(about);

        assertEquals("150cm", me.singleValues.get("身高"));
        assertEquals(List.of("北京市", "东城区"), me.doubleValues.get("家乡"));
        // The profile's about-me group gains a custom_text_view once the saved values come back.
        Screens.await(() -> {
            ViewGroup aboutMe = (ViewGroup) shown(R.id.about_me_group);
            return aboutMe != null && aboutMe.findViewById(R.id.custom_text_view) != null;
        });

        // a hometown kept as the province alone: the picker starts at that province
        me.doubleValues.put("家乡", List.of("上海市"));
        // A fresh profile, so the edited hometown is loaded again from the server.
        profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.EXTRA_USER_ID, me.id));
        // Waits for the loader to hold the one-entry hometown, so the editor opens from that value
        // and not from the earlier two-entry one.
        Screens.await(() -> List.of("上海市").equals(ProfileLoadHelper.getInstance().getData().mDoubleValues.get("家乡")));
        shown(R.id.edit_about_group).performClick();
        about = follow();
        aboutRow(about, "家乡").performClick();
        dialogWith(R.id.picker1).findViewById(R.id.save_btn).performClick();
        about.findViewById(R.id.title_right_btn).performClick();
        back(about);
        // The picker kept "上海市" and added the first district it lists for that province.
        assertEquals(List.of("上海市", "徐汇区"), me.doubleValues.get("家乡"));
    }

    @Test
    public void interestsEditorSavesTheChosenTags() throws Exception {
        shown(R.id.edit_interesting_group).performClick();
        Activity editor = follow();
        // Waits for at least two tag rows; the second row is the tag that ends up saved.
        RecyclerView tags = rows(editor, R.id.interesting_group, 2);
        tags.getChildAt(1).performClick();
        editor.findViewById(R.id.title_right_btn).performClick();
        back(editor);
        assertEquals(List.of("旅行"), me.interests);
    }

    private File picture(int colour) throws Exception {
        // A 200 by 200 picture in the given colour, saved to a file named after the colour so each
        // pick is a separate file.
        return Gallery.picture("pick" + colour + ".png", colour, 200, 200);
    }

    private RecyclerView album() {
        return (RecyclerView) shown(R.id.album_recycler_view);
    }

    private void addPhoto(int cell, int colour) throws Exception {
        // Position 0 of the album grid is the avatar cell, so the new photo lands at adapter
        // position before + 1. The first photo goes to position 1, the second to position 2.
        int before = me.photos.size();
        // Tapping the given add cell makes the profile start a gallery pick.
        album().findViewHolderForAdapterPosition(cell).itemView.performClick();
        Intent pick = Screens.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the system would, with a file URI for the picture.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(colour))));
        // Waits for both the server to store the photo and its cell to show the photo layout.
        Screens.await(() -> me.photos.size() == before + 1
                && album().findViewHolderForAdapterPosition(before + 1).itemView.findViewById(R.id.albumGroup).isShown());
    }

    /** Long-presses the cell, drags it across the other and lets go, as a finger would. */
    private void drag(int from, int to) {
        RecyclerView grid = album();
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        // Starts at the centre of the dragged cell and stays on its centre line throughout.
        float fromX = a.getLeft() + a.getWidth() / 2f;
        // past the other cell's far edge, where the helper swaps the two
        float toX = b.getRight() + 10;
        float y = a.getTop() + a.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Holds the press long enough for the long-press that starts a drag.
        TestUsers.frames(700);
        // Ten even steps: step i is at fromX + (toX − fromX)·i/10, so step 10 ends exactly at toX.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
            TestUsers.frames(20);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // Gives the drop and the save that follows it time to run.
        TestUsers.frames(500);
    }

    @Test
    public void albumPhotosAreAddedReorderedAndDeletedAfterTheAvatarCell() throws Exception {
        // After this photo the add cell moves to position 2, which the next call taps.
        addPhoto(1, Color.RED);
        addPhoto(2, Color.BLUE);
        String first = me.photos.get(0).get("fileName").getAsString();
        String second = me.photos.get(1).get("fileName").getAsString();

        // Cells 1 and 2 hold the first and second photo; dragging swaps them, and the new order is
        // saved.
        drag(1, 2);
        Screens.await(() -> second.equals(me.photos.get(0).get("fileName").getAsString()));
        assertEquals(first, me.photos.get(1).get("fileName").getAsString());

        // the avatar cell has no delete; the first photo's does
        assertTrue(album().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteAlbum) == null);
        // After the swap, position 1 holds the second photo, so deleting it leaves only the first.
        album().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteAlbum).performClick();
        // The delete is only sent once the confirmation dialog's right button is tapped.
        dialogWith(R.id.right_btn).findViewById(R.id.right_btn).performClick();
        Screens.await(() -> me.photos.size() == 1);
        assertEquals(first, me.photos.get(0).get("fileName").getAsString());
    }

    /** The list once it shows that many rows. */
    private static RecyclerView rows(Activity screen, int id, int count) throws Exception {
        // Polls until the list is shown with at least count child views laid out.
        return Screens.await(() -> {
            TestUsers.frames(20);
            RecyclerView list = TestUsers.view(screen, id);
            return list != null && list.getChildCount() >= count ? list : null;
        });
    }

    @Test
    public void avatarFlowListsTheStylesMakesTwoAndSetsOne() throws Exception {
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", false);
        shown(R.id.avatar_img).performClick();
        Activity avatar = follow();
        // One style row for each entry in Accounts.AVATAR_TYPES.
        RecyclerView styles = rows(avatar, R.id.style_recycler_view, Accounts.AVATAR_TYPES.length);
        // Chooses the first two styles; the made list below then has the original plus these two.
        styles.getChildAt(0).performClick();
        styles.getChildAt(1).performClick();
        avatar.findViewById(R.id.next_step_btn).performClick();

        // The style step has passed once the picture-selection layout shows.
        Screens.<View>await(() -> TestUsers.view(avatar, R.id.select_image_layout)).performClick();
        dialogWith(R.id.select_from_album).findViewById(R.id.select_from_album).performClick();
        // A second dialog must be accepted before the gallery pick is started.
        dialogWith(R.id.right_btn).findViewById(R.id.right_btn).performClick();
        Intent pick = Screens.nextStarted();
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(Color.GREEN))));
        // make, once the picture shows
        ImageView preview = TestUsers.view(avatar, R.id.preview_iv);
        Screens.await(() -> {
            TestUsers.frames(20);
            return preview.getDrawable() != null;
        });
        TestUsers.<View>view(avatar, R.id.avatar_make_btn).performClick();

        // the original and the two styles, each made by the server; a style is picked once it shows
        RecyclerView made = rows(avatar, R.id.recycler_view, 3);
        // Rows 1 and 2 become clickable once the server's made styles arrive.
        Screens.await(() -> {
            TestUsers.frames(20);
            return made.getChildAt(1).hasOnClickListeners() && made.getChildAt(2).hasOnClickListeners();
        });
        assertEquals(2, me.animeMade.size());
        // The second made style is chosen and saved as the avatar.
        made.getChildAt(2).performClick();
        TestUsers.<View>view(avatar, R.id.save_avatar_btn).performClick();
        Screens.await(avatar::isFinishing);
        // The saved styled avatar's file name matches the file name kept for that made style.
        assertEquals(me.animeMade.get(102)[1], me.animeAvatar.get("fileName").getAsString());
    }

    @Test
    public void backgroundIsChosenAndSaved() throws Exception {
        shown(R.id.change_background_group).performClick();
        Activity backgrounds = follow();
        // Waits for three rows; the third is tapped.
        RecyclerView list = rows(backgrounds, R.id.recycler_view, 3);
        // The third row is saved under the name background_3.png.
        list.getChildAt(2).performClick();
        back(backgrounds);
        assertEquals("background_3.png", me.backgroundName);
    }
}
