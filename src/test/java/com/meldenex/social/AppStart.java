package com.meldenex.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonElement;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.stub.server.StandInServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;

/**
 * The program's start (not a test: surefire's default includes skip it). Robolectric is the host:
 * the application comes up from the manifest, the stand-in server starts on a loopback port and
 * KEY_TEST_URL points the app at it, the phone's gallery holds four photos, and the manifest's
 * launcher activity starts. Every activity the app starts is started in turn, and the screen shown
 * is written to target/start/NN.png.
 * <p>
 * mvn -q test -Dtest=AppStart -Dstart.steps="click phone_login_btn; type et_tv 13800138000"
 * <p>
 * Steps, separated by ';', act as a user: {@code click ID} (or {@code click TEXT}, a view showing
 * that text or description; the tap goes to the nearest clickable view holding it, and a disabled one ignores it;
 * {@code click ID N}: tab N of a TabLayout, row N of a RecyclerView, else the Nth shown view of that
 * id, from 0), {@code hold ID [N]} (a long press), {@code menu TEXT} (an item of the pop-up menu
 * that shows), {@code scroll ID N} (a list to row N; without N, the view into sight),
 * {@code type ID TEXT} ({@code {sms}} in TEXT waits for the code the server sends, then is that code), {@code back},
 * {@code wait SECONDS}, {@code pick COLOUR} (the gallery's picker answers with a picture of that
 * colour); another user acts with {@code as MOBILE PATH JSON} (posts to the server as that user,
 * {@code {me}} in JSON is my user id, {@code {moment}} my newest moment's),
 * {@code upload MOBILE PATH COLOUR} (uploads a picture as that user) and
 * {@code im MOBILE TEXT} (sends me a message through the IM stand-in; a TEXT that starts with '{' is
 * a custom message's JSON; {@code old MOBILE TEXT}: one sent 15 days ago); {@code banner LINK} puts up a banner on the server that opens the link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final StandInServer server = new StandInServer();
    private final Map<String, Peer> peers = new HashMap<>();
    /** The start that made each screen, so a screen started for a result hands it back. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    /** A start for a result that an app outside this one (the gallery's picker) serves: pick answers it. */
    private ShadowActivity.IntentForResult outside;
    private String lastPhone = "";
    private int shot;

    @Test
    public void start() throws Exception {
        server.start(0);
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        // as on a device, starting an activity that no manifest entry resolves throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery.install(4);
        // the gallery's picker is an app of its own on a device
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.gallery";
        picker.activityInfo.name = "com.android.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);
        try {
            open(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            settle(1);
            for (String step : System.getProperty("start.steps", "").split(";")) {
                if (!step.isBlank()) {
                    System.out.println("> " + step.trim());
                    act(step.trim().split(" ", 3));
                }
            }
        } finally {
            server.stop();
            // what the app saved to the gallery, beside the screens
            for (int i = 0; i < Gallery.saved.size(); i++) {
                Files.write(new File("target/start/saved-" + i + ".jpg").toPath(), Gallery.saved.get(i).toByteArray());
            }
        }
    }

    private void act(String[] step) throws Exception {
        switch (step[0]) {
            case "click":
                // as a tap, which a disabled view ignores
                View tapped = step.length > 2 && step[2].matches("\\d+") && idOf(step[1]) != 0
                        ? find(step[1], Integer.parseInt(step[2])) : find(step.length > 2 ? step[1] + " " + step[2] : step[1], -1);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                if (tapped.isEnabled()) {
                    tapped.performClick();
                }
                break;
            case "hold":
                View held = find(step[1], step.length > 2 ? Integer.parseInt(step[2]) : -1);
                while (!held.isLongClickable() && held.getParent() instanceof View) {
                    held = (View) held.getParent();
                }
                held.performLongClick();
                break;
            case "menu":
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                for (int i = 0; i < menu.getMenu().size(); i++) {
                    if (menu.getMenu().getItem(i).getTitle().toString().equals(step[1])) {
                        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                    }
                }
                menu.dismiss();
                break;
            case "scroll":
                View target = find(step[1], -1);
                if (step.length > 2) {
                    ((RecyclerView) target).scrollToPosition(Integer.parseInt(step[2]));
                } else {
                    target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
                }
                break;
            case "pick":
                shadowOf(screens.peek().get()).receiveResult(outside.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(picture(step[1]))));
                break;
            case "upload":
                String[] upload = step[2].split(" ");
                System.out.println(peer(step[1]).upload(upload[0],
                        Files.readAllBytes(picture(upload[1]).toPath())));
                break;
            case "type":
                String text = step.length > 2 ? step[2] : "";
                if (text.contains("{sms}")) {
                    for (int tries = 0; server.smsCodeFor(lastPhone) == null; tries++) {
                        if (tries == 75) throw new IllegalStateException("No SMS code was sent to " + lastPhone);
                        run(0.2);
                    }
                    text = text.replace("{sms}", server.smsCodeFor(lastPhone));
                } else {
                    lastPhone = text.replace(" ", "");
                }
                ((TextView) find(step[1], -1)).setText(text);
                break;
            case "back":
                screens.peek().get().onBackPressed();
                break;
            case "as":
                String[] call = step[2].split(" ", 2);
                String json = call.length > 1 ? call[1].replace("{me}", String.valueOf(CurrentUser.getUserId())) : "{}";
                if (json.contains("{moment}")) {
                    JsonElement mine = peer(step[1]).post("/api/moment/list_with_comments",
                            "{\"userId\":" + CurrentUser.getUserId() + "}");
                    json = json.replace("{moment}", mine.getAsJsonObject().getAsJsonArray("list").get(0)
                            .getAsJsonObject().get("momentId").getAsString());
                }
                System.out.println(peer(step[1]).post(call[0], json));
                // the backend keeps the IM accounts' profiles
                peer(step[1]).imProfile();
                break;
            case "im":
                peer(step[1]).message(step[2]);
                break;
            case "old":
                peer(step[1]).imProfile();
                V2TIMManager.getInstance().receiveC2CMessage(String.valueOf(peer(step[1]).id),
                        V2TIMManager.getMessageManager().createTextMessage(step[2]), System.currentTimeMillis() / 1000 - 15 * 86400);
                break;
            case "banner":
                server.banner(step[1].replace("{me}", String.valueOf(CurrentUser.getUserId())));
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
        settle(step[0].equals("wait") ? Double.parseDouble(step[1]) : 1);
    }

    /** A 400x400 PNG of one colour (#RRGGBB). */
    private File picture(String colour) throws Exception {
        return Gallery.picture("picture" + shot + ".png", Color.parseColor(colour), 400, 400);
    }

    /** The other user with this number, logged in on first use. */
    private Peer peer(String mobile) throws Exception {
        Peer peer = peers.get(mobile);
        if (peer == null) {
            peer = Peer.logIn(server, mobile);
            peers.put(mobile, peer);
        }
        return peer;
    }

    /**
     * Looks the id (else a shown text) up in a showing dialog first, then in the screen, among the
     * shown views (then the hidden ones: a control a soft keyboard would show). With an index n
     * (from 0): tab n of a TabLayout, row n of a RecyclerView, else the nth shown view of that id.
     */
    private View find(String idName, int n) {
        int id = idOf(idName);
        List<View> all = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), id, idName, all);
        }
        if (all.isEmpty()) {
            collect(screens.peek().get().getWindow().getDecorView(), id, idName, all);
        }
        View view = !all.isEmpty() ? all.get(0) : id != 0 ? screens.peek().get().findViewById(id) : null;
        if (view instanceof TabLayout && n >= 0) {
            view = ((TabLayout) view).getTabAt(n).view;
        } else if (view instanceof RecyclerView && n >= 0) {
            RecyclerView.ViewHolder row = ((RecyclerView) view).findViewHolderForAdapterPosition(n);
            view = row == null ? null : row.itemView;
        } else if (n >= 0) {
            view = n < all.size() ? all.get(n) : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + (n >= 0 ? " " + n : "") + " on " + screens.peek().get());
        }
        return view;
    }

    private static int idOf(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void collect(View root, int id, String text, List<View> into) {
        CharSequence shown = root instanceof TextView ? ((TextView) root).getText() : root.getContentDescription();
        if (root.isShown() && (id != 0 ? root.getId() == id : shown != null && text.contentEquals(shown))) {
            into.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), id, text, into);
        }
    }

    /** Lets the app run for the given seconds, then shows the screen. */
    private void settle(double seconds) throws Exception {
        run(seconds);
        snapshot();
    }

    /** Lets the app run for the given seconds, starting each activity it starts. */
    private void run(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult next = shadowOf(screens.peek().get()).getNextStartedActivityForResult();
            if (next != null && open(next.intent)) {
                requests.put(screens.peek().get(), next);
            } else if (next != null) {
                outside = next;
            }
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().pause().stop().destroy().get();
                ShadowActivity.IntentForResult request = requests.remove(done);
                if (request != null && request.requestCode >= 0) {
                    shadowOf(screens.peek().get()).receiveResult(request.intent,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                screens.peek().resume();
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("no activity here for " + intent);
            return false;
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    private void snapshot() throws Exception {
        Activity activity = screens.peek().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, bitmap.getHeight() - dialogRoot.getHeight());
            dialogRoot.draw(canvas);
        }
        File file = new File("target/start", String.format("%02d.png", shot++));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; menu != null && shadowOf(menu).isShowing() && i < menu.getMenu().size(); i++) {
            items.append(i == 0 ? "  menu: " : " | ").append(menu.getMenu().getItem(i).getTitle());
        }
        System.out.println(file + ": " + activity.getClass().getName()
                + (ShadowToast.getLatestToast() != null ? "  toast: " + ShadowToast.getTextOfLatestToast() : "") + items);
    }
}
