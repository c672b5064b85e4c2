/*
 * Runs whole user journeys on the chat side of the app against a StandInServer. Each test has a
 * first user with a saved profile, creates other users through TestUsers, and drives the real
 * screens through Screens. Views are found by shown text, tapped, long-pressed, and picked from
 * pop-up menus. Results are checked on screen or in server.store. Incoming messages come from
 * Peer.message or the IM manager's receiveC2CMessage. RxJava's io scheduler runs on trampoline
 * during each test and is reset afterwards. Each test ends logged out, with the main looper
 * drained before the server stops.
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
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.im.SearchEmojiActivity;
import com.meldenex.social.ui.im.UploadEmojiActivity;
import com.meldenex.social.ui.im.chat.SocialC2CChatActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.picker.MediaItem;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The message tab and the chat page, as I use them with 小红 (and 小丽), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The right-hand icon of the TIMCommon title bar, which opens the chat settings in the
     * clear-history test.
     */
    private static final int TIMCOMMON_TITLE_MORE = com.tencent.qcloud.tuikit.timcommon.R.id.page_title_right_icon;
    /**
     * JUnit creates a new instance for each test, so each test gets its own server and store.
     */
    private final StandInServer server = new StandInServer();
    private Peer me;
    private Peer her;

    @Before
    public void startServer() throws Exception {
        // screens subscribe to EventBus on the io scheduler; subscribe at once, as a running app soon does
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Logs out before the server starts, so the app never reuses a login from an earlier test
        // against this server's URL.
        CurrentUser.logout();
        server.start(0);
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        // The profile is saved during a first login, and the peer kept as me comes from a second
        // login made after that save.
        Peer.logIn(server, "13800138001").post("/api/user/profileSave", "{\"nickname\":\"小明\",\"gender\":1,\"dateOfBirth\":631152000000}");
        me = Peer.logIn(server, "13800138001");
        her = other("13900000001", "小红");
    }

    @After
    public void stopServer() throws Exception {
        Screens.quiet();
        // no login left for the next test's app to use against its own server
        CurrentUser.logout();
        // Drains whatever the logout posted to the main looper while the server is still up.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Restores the default io scheduler so later tests do not run io work on trampoline.
        RxJavaPlugins.reset();
    }

    /** Another user; not recommended, as the recommend tab is not what these tests are about. */
    private Peer other(String mobile, String nickname) throws Exception {
        // The nickname is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return TestUsers.peer(server, mobile, "{\"nickname\":\"" + nickname + "\",\"gender\":2,\"dateOfBirth\":631152000000,\"allowRecommendation\":false}");
    }

    /** I log in to the app (it logs in to IM and fetches what it keeps per user). */
    private void logIn() throws Exception {
        // Screens.logIn takes my login JSON. The wait then lasts until the IM manager reports my
        // id as its login user, so no chat step starts before IM login is done.
        Screens.logIn(me.login.toString());
        Screens.await(() -> String.valueOf(me.id).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /** From the launcher to the message tab. */
    private Activity messageTab() throws Exception {
        Screens.start(Screens.launcherIntent());
        Activity main = Screens.followNext();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        return main;
    }

    /** Logged in, her conversation from the message tab (she says hello first). */
    private SocialC2CChatActivity openChat() throws Exception {
        logIn();
        // Her message is sent before the tab opens, so her conversation shows with this text, and
        // tapping that text opens the chat.
        her.message("你好");
        tap(await(messageTab(), "你好"));
        return Screens.followNext();
    }

    private static MessageAdapter messages(Activity chat) {
        // The adapter of the chat's message list. last() reads its newest item at position count -
        // 1.
        return (MessageAdapter) ((RecyclerView) chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout)).getAdapter();
    }

    private static TUIMessageBean last(Activity chat) {
        return messages(chat).getItem(messages(chat).getItemCount() - 1);
    }

    /** The shown views under root whose text or description (a face shows its name) is text. */
    private static void find(View root, String text, List<View> found) {
        // TextViews match on their text and other views on their content description, which is how
        // face icons carry their names. Only shown views are collected, but the walk still visits
        // every child.
        CharSequence shown = root instanceof TextView ? ((TextView) root).getText() : root.getContentDescription();
        if (root.isShown() && shown != null && text.contentEquals(shown)) {
            found.add(root);
        }
        // Children are visited in order, depth first, so found lists matches in layout order.
        // last() takes the final match, which is the newest bubble when several show the same
        // text. gone() takes the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), text, found);
        }
    }

    /** The screen laid out as a phone's of 1080 x 1920 would be. */
    private static View laidOut(View root) {
        // Exact specs force a full measure and layout of the tree, so RecyclerViews bind their
        // rows and views get the sizes checked later.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Waits for the last view showing text (in the open dialog, if any). */
    private static View await(Activity activity, String text) throws Exception {
        return Screens.await(() -> {
            // When a dialog is showing, its window is searched instead of the activity's, because
            // the dialog's views are not in the activity's tree.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return last(laidOut(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView()), text);
        });
    }

    private static View last(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Returns the first match or null, and searches only the activity's window, never a dialog.
     * Callers poll it until it is null, or assert null, to show that a text is absent.
     */
    private static View gone(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        find(laidOut(activity.getWindow().getDecorView()), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A finger on the view: the tap reaches the nearest view that takes it. */
    private static void tap(View view) {
        // Climbs to the nearest clickable ancestor, where a finger would land. If none is found,
        // the click goes to the topmost view reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The bubble of the newest message in the chat's list. */
    private static View lastBubble(Activity chat) {
        RecyclerView list = (RecyclerView) laidOut(chat.getWindow().getDecorView()).findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout);
        // The list's last child is taken as the newest message, which holds while the list shows
        // its end. The bubble frame inside it is what longPress starts from.
        return list.getChildAt(list.getChildCount() - 1).findViewById(com.tencent.qcloud.tuikit.timcommon.R.id.msg_content_frame);
    }

        private static void longPress(View view) {
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    /** Picks the item of the pop-up menu that shows. */
    private static void choose(String title) {
        // Only the latest pop-up menu is searched. The matching item, chosen by title, is passed
        // straight to the menu's click listener, and an absent title fails the test.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void openFaces(Activity chat) {
        Screens.click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.face_btn);
    }

    /** Types text and sends it. */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_input)).setText(text);
        // The text is set first, so the send button has input to send.
        Screens.click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.send_btn);
    }

    /** A picture on the server (a background), by index. */
    private String picture(int index) throws Exception {
        // Reads a background URL from the server's list and uses it as a picture the app can load;
        // index 0 is the first entry.
        return me.post("/api/user/backgroundList", "{}").getAsJsonObject().getAsJsonArray("list").get(index)
                .getAsJsonObject().get("url").getAsString();
    }

    /**
     * Once the app has its face groups: it fetches my own faces after login, and its config preload
     * (5 s after the main screen) registers them again with the sticker group and its search entry.
     */
    private static void facesLoaded() throws Exception {
        // Advances the main looper's clock by 6 s, so the config preload scheduled 5 s after the
        // main screen gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.await(() -> FaceManager.getCustomFaceGroup() != null && FaceManager.getFaceGroupList().size() > 2);
        // the app asks for my faces once per login subscription (one more with each config load): let
        // every answer land before acting on them, as a user is slower than that
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** My own face of this name, once the app has it (the faces of an earlier login may show until then). */
    private static ChatFace collected(String name) throws Exception {
        facesLoaded();
        return Screens.await(() -> {
            // A null custom group, as before the app has any faces, counts as no faces, so the
            // wait keeps polling.
            for (Object face : FaceManager.getCustomFaceGroup() == null ? List.of() : FaceManager.getCustomFaceGroup().getFaces()) {
                if (name.equals(((ChatFace) face).getFaceName())) {
                    return (ChatFace) face;
                }
            }
            return null;
        });
    }

    private List<JsonObject> myFaces() {
        // My faces as the server stores them, in order. Tests check both their order and their
        // count here.
        return server.store.user(me.id).emojis;
    }

    @Test
    public void builtInAndCollectedFacesAreSentAndShown() throws Exception {
        // The face is collected on the server before the chat opens, so the app's face fetch after
        // login includes it. collected() then waits for it by name.
        me.post("/api/emoji/collect", "{\"fileUrl\":\"" + picture(0) + "\"}");
        SocialC2CChatActivity chat = openChat();
        collected("background-1");
        openFaces(chat);

        // Tapping a built-in face puts its code into the input. After sending, the code's four
        // characters at the start of the text carry exactly one ImageSpan.
        tap(await(chat, "[大笑]"));
        Screens.click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.send_btn);
        TextView sent = (TextView) Screens.await(() -> last(laidOut(chat.getWindow().getDecorView())
                .findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout), "[大笑]"));
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, 4, ImageSpan.class).length);

        // A collected face is sent as soon as it is tapped, with no send button, as an image
        // message whose cloud custom data is EMOJI_EXTRA.
        tap(await(chat, "background-1"));
        Screens.await(() -> last(chat) instanceof ImageMessageBean);
        assertEquals(SocialMessageConstants.EMOJI_EXTRA, last(chat).getV2TIMMessage().getCloudCustomData());
    }

    @Test
    public void faceAddedFromThePickerIsFoundBySearchAndSent() throws Exception {
        SocialC2CChatActivity chat = openChat();
        facesLoaded();
        openFaces(chat);
        tap(await(chat, "添加"));
        UploadEmojiActivity upload = Screens.followNext();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat_happy.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker itself never runs. The intent it was started with is answered directly with
        // RESULT_OK and the 64 x 64 PNG as a MediaItem under IMAGE_PATHS.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("IMAGE_PATHS", new ArrayList<>(List.of(new MediaItem(photo.getPath())))));
        Screens.await(upload::isFinishing);
        // For the file cat_happy.png the server stores the tags cat and happy, and the chat then
        // shows the face as cat-happy.
        assertEquals("[\"cat\",\"happy\"]", myFaces().get(0).get("tag").toString());
        await(chat, "cat-happy");

        tap(await(chat, "搜索"));
        Intent searching = Screens.nextStarted();
        SearchEmojiActivity search = Screens.start(searching);
        EditText keyword = search.findViewById(R.id.et_tv);
        // The unmatched keyword must first appear in emojiCache before the empty adapter is
        // checked. Otherwise a count of 0 could just mean the search had not run yet.
        keyword.setText("狗");
        Screens.await(() -> search.emojiCache.containsKey("狗"));
        assertEquals(0, search.adapter.getItemCount());
        keyword.setText("cat");
        Screens.await(() -> search.adapter.getItemCount() == 1);
        ((ViewGroup) laidOut(search.getWindow().getDecorView()).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The search result is handed to the chat by hand, with the intent that started the
        // search, and the chat then sends it as an image message.
        shadowOf(chat).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.await(() -> last(chat) instanceof ImageMessageBean);
    }

    @Test
    public void longPressOnMyFaceMovesItFirstOrDeletesIt() throws Exception {
        me.post("/api/emoji/collect", "{\"fileUrl\":\"" + picture(0) + "\"}");
        // Two faces are collected, picture 0 first and then picture 1.
        me.post("/api/emoji/collect", "{\"fileUrl\":\"" + picture(1) + "\"}");
        SocialC2CChatActivity chat = openChat();
        collected("background-2");
        collected("background-1");
        openFaces(chat);

        longPress(await(chat, "background-1"));
        choose("移到最前");
        // The move is checked first on the server, where the first stored face must have picture
        // 0's URL, and then in the app's custom group.
        Screens.await(() -> myFaces().get(0).get("url").getAsString().equals(picture(0)));
        Screens.await(() -> "background-1".equals(((ChatFace) FaceManager.getCustomFaceGroup().getFaces().get(0)).getFaceName()));

        longPress(await(chat, "background-2"));
        choose("删除");
        // Deleting leaves one face on the server, and gone() is polled until the face's name no
        // longer shows in the chat.
        Screens.await(() -> myFaces().size() == 1);
        Screens.await(() -> gone(chat, "background-2") == null);
    }

    @Test
    public void longPressOnAnImageMessageAddsItToMyFaces() throws Exception {
        SocialC2CChatActivity chat = openChat();
        facesLoaded();
        String picture = picture(2);
        // The image arrives from her id directly through the IM manager, without any server call.
        V2TIMManager.getInstance().receiveC2CMessage(String.valueOf(her.id), V2TIMManager.getMessageManager().createImageMessage(picture));
        Screens.await(() -> last(chat) instanceof ImageMessageBean);
        // The long press lands on the newest bubble. Its menu item must leave exactly that
        // picture's URL as my only face on the server.
        longPress(lastBubble(chat));
        choose("添加到表情");
        Screens.await(() -> myFaces().size() == 1);
        assertEquals(picture, myFaces().get(0).get("url").getAsString());
    }

    @Test
    public void answersToQuotedQuestionsReachTheServerAsAnswers() throws Exception {
        SocialC2CChatActivity chat = openChat();
        // Each question card is answered through its answer button. The server's topicAnswers,
        // keyed by questionId, then map my id to my text. Waiting only for question 2 relies on
        // the earlier answer to question 101 having arrived first.
        her.message("{\"businessID\":\"socialSpicyQuestion\",\"question\":\"你能接受异地恋吗？\",\"questionId\":101}");
        tap(await(chat, "回答"));
        send(chat, "可以接受");
        her.message("{\"businessID\":\"socialPopcornQuestion\",\"question\":\"周末最理想的安排是？\",\"questionId\":2}");
        tap(await(chat, "回答"));
        send(chat, "睡到自然醒");
        Screens.await(() -> server.store.topicAnswers.containsKey(2L));
        assertEquals(Map.of(me.id, "可以接受"), server.store.topicAnswers.get(101L));
        assertEquals(Map.of(me.id, "睡到自然醒"), server.store.topicAnswers.get(2L));

        // a puzzle's answer carries its puzzleId (the server forgets a puzzle once it is solved)
        JsonObject puzzle = her.post("/api/puzzle/generate", "{\"targetUserId\":" + me.id + "}").getAsJsonObject();
        // The puzzle is generated by her for me on the server. The test waits for that puzzle id
        // to leave the store once my answer arrives.
        long puzzleId = puzzle.get("puzzleId").getAsLong();
        her.message("{\"businessID\":\"socialPuzzleQuestion\",\"words\":" + puzzle.get("words") + ",\"puzzleId\":" + puzzleId + "}");
        tap(await(chat, "回答"));
        send(chat, "小明");
        Screens.await(() -> !server.store.puzzles.containsKey(puzzleId));

        // a puzzle whose payload doesn't parse can still be quoted from its menu and answered
        her.message("{\"businessID\":\"socialPuzzleQuestion\",\"words\":\"小明\"}");
        // Without the answer button, the puzzle is quoted from the bubble's menu. The reply must
        // still go out as custom data naming socialPuzzleAnswer.
        longPress(lastBubble(chat));
        choose("引用");
        send(chat, "你好呀");
        Screens.await(() -> new String(last(chat).getV2TIMMessage().getCustomElem().getData()).contains("socialPuzzleAnswer"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, so a narrow bubble wraps them
    public void eachQuestionOfAnInterestQuestionMessageShowsInItsBubble() throws Exception {
        SocialC2CChatActivity chat = openChat();
        her.message("{\"businessID\":\"socialInterestQuestionV2\",\"questions\":[{\"questionId\":1,\"question\":\"你理想中的周末是怎样的？\"},"
                + "{\"questionId\":2,\"question\":\"最近在追什么剧？\"}]}");
        View second = (View) await(chat, "最近在追什么剧？").getParent();
        // The second question's row must have a height and end within its parent, so the bubble
        // does not cut it off.
        assertTrue(second.getHeight() > 0 && second.getBottom() <= ((View) second.getParent()).getHeight());
    }

    @Test
    public void aCustomQuestionChosenAndThenDeletedLeavesMyChoice() throws Exception {
        me.post("/api/question/add", "{\"content\":\"最喜欢的书？\"}");
        SocialC2CChatActivity chat = openChat();
        her.message("{\"businessID\":\"socialInterestQuestionV2\",\"questions\":[{\"questionId\":1,\"question\":\"你理想中的周末是怎样的？\"}]}");
        tap(await(chat, "设置问题"));
        Activity questions = Screens.followNext();
        TextView count = questions.findViewById(R.id.select_cnt_tv);
        // Tapping row 4 selects it and raises the count to 1 / 3. Long-pressing the same row and
        // confirming deletes it, which drops the count back to 0 / 3 and disables the title's
        // right button.
        tap(Screens.row(questions, R.id.recycler_view, 4));
        assertEquals("1 / 3", count.getText().toString());
        longPress(Screens.row(questions, R.id.recycler_view, 4));
        tap(await(questions, "确定"));
        Screens.await(() -> "0 / 3".contentEquals(count.getText()));
        assertFalse(questions.findViewById(R.id.title_right_btn).isEnabled());
    }

    @Test
    public void theScoreCardIsSentFromTheMorePanelWhenWeBothAnswered() throws Exception {
        // Both users answer question 1 with option 1 on the server before the chat opens, so the
        // score card entry in the more panel can be sent.
        her.post("/api/talrivan_questions/submit_answer", "{\"questionId\":1,\"selectedOptionId\":1}");
        me.post("/api/talrivan_questions/submit_answer", "{\"questionId\":1,\"selectedOptionId\":1}");
        SocialC2CChatActivity chat = openChat();
        Screens.click(chat, com.tencent.qcloud.tuikit.tuichat.R.id.more_btn);
        tap(await(chat, "心有灵犀"));
        tap(await(chat, "发送"));
        // Success is read from the newest message's custom data, which must contain the
        // socialTalriVan business id.
        Screens.await(() -> new String(last(chat).getV2TIMMessage().getCustomElem().getData()).contains("socialTalriVan"));
    }

    @Test
    public void aChatOpenedWithTheUserIdAloneIsNamedAfterThatUser() throws Exception {
        logIn();
        // Only her user id and an empty Intent are given. Her nickname is awaited in the title
        // because it need not be set when the page first shows.
        IMUtils.loginAndStartChat(RuntimeEnvironment.getApplication(), String.valueOf(her.id), new Intent());
        SocialC2CChatActivity chat = Screens.followNext();
        TextView title = chat.findViewById(com.tencent.qcloud.tuikit.timcommon.R.id.page_title);
        Screens.await(() -> "小红".contentEquals(title.getText()));
    }

    @Test
    public void theMessageTabRecommendsUsersWithTheirReason() throws Exception {
        me.post("/api/user/profileSave", "{\"interestsData\":[\"美食\"]}");
        // This user shares one interest with me, and the message tab must show the reason text
        // counting one shared interest.
        TestUsers.peer(server, "13900000003", "{\"nickname\":\"阿青\",\"gender\":2,\"dateOfBirth\":631152000000,\"interestsData\":[\"美食\"]}");
        logIn();
        await(messageTab(), "你们有1个共同爱好");
    }

    @Test
    public void clearHistoryEmptiesTheOpenChatAndNoOther() throws Exception {
        SocialC2CChatActivity chat = openChat();
        int shown = messages(chat).getItemCount();
        // A clear event for another friend's id must leave the open chat's item count unchanged
        // once the looper has run.
        TUICore.notifyEvent("eventUser", "eventSubKeyC2CClearMessage", Map.of("friendId", "100009"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, messages(chat).getItemCount());

        // Clearing from the settings page reaches the chat only through the settings result. That
        // result is handed back by hand with the intent that opened the page, and the list must
        // then empty.
        Screens.click(chat, TIMCOMMON_TITLE_MORE);
        Intent more = Screens.nextStarted();
        Activity settings = Screens.start(more);
        Screens.click(settings, R.id.clear_history_group);
        tap(await(settings, "确定"));
        Screens.await(() -> "清除聊天记录成功".equals(ShadowToast.getTextOfLatestToast()));
        settings.onBackPressed();
        shadowOf(chat).receiveResult(more, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Screens.await(() -> messages(chat).getItemCount() == 0);
    }

    @Test
    public void unpinningAConversationSaysSo() throws Exception {
        logIn();
        her.message("你好");
        Activity main = messageTab();
        longPress(await(main, "你好"));
        // Pinning and unpinning both come from the long-press menu on the conversation, and each
        // is confirmed by its toast text.
        choose("置顶聊天");
        Screens.await(() -> "已置顶".equals(ShadowToast.getTextOfLatestToast()));
        longPress(await(main, "你好"));
        choose("取消置顶");
        Screens.await(() -> "已取消置顶".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myMarkedGreetingOpensTheSayHiSettingsWhereANewOneIsAddedAndChosen() throws Exception {
        logIn();
        Screens.start(Screens.launcherIntent());
        Activity main = Screens.followNext();
        // a recommendation after the app's start (it drops one stamped in the second it started, as sent before)
        Thread.sleep(1100);
        her.message("{\"businessID\":\"socialRecommend\",\"userId\":" + her.id + ",\"nickname\":\"小红\",\"helloMsg\":\"你好，很高兴认识你\",\"countdownSec\":60}");
        // The recommendation shows the recommend view. Its re_chat button opens the chat, where
        // the newest message must be my greeting marked with SAY_HI_EXTRA.
        Screens.await(() -> main.findViewById(R.id.recommend_im).getVisibility() == View.VISIBLE);
        Screens.click(main, R.id.re_chat);
        SocialC2CChatActivity chat = Screens.followNext();
        Screens.await(() -> last(chat) != null && SocialMessageConstants.SAY_HI_EXTRA.equals(last(chat).getV2TIMMessage().getCloudCustomData()));

        // Tapping my marked greeting opens the greeting settings. A greeting added there through
        // the dialog is then tapped to select it before the page is saved.
        tap(await(chat, "你好，很高兴认识你"));
        FragmentActivity settings = Screens.followNext();
        tap(await(settings, "添加招呼语"));
        Dialog adding = Screens.await(() -> ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("add_say_hi")).getDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) adding.findViewById(R.id.edit_text_id)).setText("出去走走吗");
        adding.findViewById(R.id.save_btn).performClick();
        tap(await(settings, "出去走走吗"));
        Screens.click(settings, R.id.save_btn);
        Screens.await(settings::isFinishing);
        Store.User mine = server.store.user(me.id);
        // The last greeting on the server must have the new text, and its messageId must be the
        // one the server now holds as selected.
        JsonObject added = mine.helloMessages.get(mine.helloMessages.size() - 1);
        assertEquals("出去走走吗", added.get("message").getAsString());
        assertEquals(added.get("messageId").getAsInt(), (int) mine.selectedHello);
    }

    @Test
    public void oldAndFoldedConversationsOpenInTheirOwnLists() throws Exception {
        Peer li = other("13900000002", "小丽");
        // After the report, her message is expected in the folded list rather than in the main
        // one.
        me.post("/api/user/report", "{\"toUid\":" + li.id + ",\"reportReason\":\"骚扰\"}");
        logIn();
        V2TIMManager.getInstance().receiveC2CMessage(String.valueOf(her.id),
                V2TIMManager.getMessageManager().createTextMessage("好久不见"), System.currentTimeMillis() / 1000 - 15 * 86400);
        li.message("最近好吗");
        Activity main = messageTab();
        // Neither text shows in the main list; each then shows once its own list is opened.
        assertNull(gone(main, "好久不见"));
        assertNull(gone(main, "最近好吗"));

        tap(await(main, "历史消息"));
        await(Screens.followNext(), "好久不见");
        tap(await(main, "折叠的消息"));
        await(Screens.followNext(), "最近好吗");
    }
}
