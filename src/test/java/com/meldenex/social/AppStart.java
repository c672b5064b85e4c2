package com.meldenex.social;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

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
 * KEY_TEST_URL points the app at it, and the manifest's launcher activity starts. Every activity
 * the app starts is started in turn, and the screen shown is written to target/start/NN.png.
 * <p>
 * mvn -q test -Dtest=AppStart -Dstart.steps="click phone_login_btn; type et_tv 13800138000"
 * <p>
 * Steps, separated by ';', act as a user: {@code click ID} (or {@code click TEXT}, a view showing
 * that text or description; the tap goes to the nearest clickable view holding it; ID#N is the Nth
 * view with the id, -1 the last), {@code long ID} (a long press), {@code menu TEXT} (an item of the
 * open pop-up menu), {@code type ID TEXT} ({@code {sms}} in TEXT is the code the server last sent),
 * {@code photo NAME} (a new photo on the phone, for the pickers), {@code back}, {@code wait SECONDS};
 * another user acts with {@code as MOBILE PATH JSON} (posts to the server as that user, {@code {me}}
 * in JSON is my user id) and {@code im MOBILE TEXT} (sends me a message through the IM stand-in, a
 * JSON TEXT as a custom message; {@code old MOBILE TEXT}: sent 15 days ago); {@code banner LINK} puts up a banner on the server that opens the
 * link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final StandInServer server = new StandInServer();
    private final Map<String, Peer> peers = new HashMap<>();
    /** The start that made each screen, so a screen started for a result hands it back. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private String lastPhone = "";
    private int shot;

    @Test
    public void start() throws Exception {
        server.start(0);
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        // as on a device, starting an activity that no manifest entry resolves throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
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
        }
    }

    private void act(String[] step) throws Exception {
        switch (step[0]) {
            case "click":
                View tapped = find(step.length > 2 ? step[1] + " " + step[2] : step[1]);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "long":
                View pressed = find(step[1]);
                while (!pressed.isLongClickable() && pressed.getParent() instanceof View) {
                    pressed = (View) pressed.getParent();
                }
                pressed.performLongClick();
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
            case "type":
                String text = step.length > 2 ? step[2] : "";
                if (text.contains("{sms}")) {
                    text = text.replace("{sms}", String.valueOf(server.smsCodeFor(lastPhone)));
                } else {
                    lastPhone = text.replace(" ", "");
                }
                ((TextView) find(step[1])).setText(text);
                break;
            case "back":
                screens.peek().get().onBackPressed();
                break;
            case "as":
                String[] call = step[2].split(" ", 2);
                System.out.println(peer(step[1]).post(call[0], call.length > 1
                        ? call[1].replace("{me}", String.valueOf(CurrentUser.getUserId())) : "{}"));
                break;
            case "im":
                peer(step[1]).message(step[2]);
                break;
            case "old":
                V2TIMManager.getInstance().receiveC2CMessage(String.valueOf(peer(step[1]).id),
                        V2TIMManager.getMessageManager().createTextMessage(step[2]), System.currentTimeMillis() / 1000 - 15 * 86400);
                break;
            case "banner":
                server.banner(step[1].replace("{me}", String.valueOf(CurrentUser.getUserId())));
                break;
            case "photo":
                File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), step[1] + ".png");
                Bitmap image = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.HSVToColor(new float[]{Math.abs(step[1].hashCode()) % 360, 0.5f, 0.9f}));
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Photos.paths.add(0, photo.getPath());
                Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
        settle(step[0].equals("wait") ? Double.parseDouble(step[1]) : 1);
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
     * Looks the id (ID#N: its Nth view, -1 the last; else a shown text or description) up in a
     * showing dialog first, then in the screen.
     */
    private View find(String idName) {
        int at = idName.lastIndexOf('#');
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(at > 0 ? idName.substring(0, at) : idName,
                "id", RuntimeEnvironment.getApplication().getPackageName());
        int n = id != 0 && at > 0 ? Integer.parseInt(idName.substring(at + 1)) : 0;
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, idName, found);
        }
        if (found.isEmpty()) {
            find(screens.peek().get().getWindow().getDecorView(), id, idName, found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + idName + " on " + screens.peek().get());
        }
        return found.get(n < 0 ? found.size() + n : n);
    }

    private static void find(View root, int id, String text, List<View> found) {
        CharSequence shown = root instanceof TextView ? ((TextView) root).getText() : root.getContentDescription();
        if (id != 0 ? root.getId() == id : root.isShown() && shown != null && text.contentEquals(shown)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), id, text, found);
        }
    }

    /** Lets the app run for the given seconds, starting each activity it starts, then shows the screen. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult next = shadowOf(screens.peek().get()).getNextStartedActivityForResult();
            if (next != null && open(next.intent)) {
                requests.put(screens.peek().get(), next);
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
        snapshot();
    }

    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("no activity for " + intent);
            return false;
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    /** The phone's photos (photo step), newest first, as the media store lists them. */
    public static class Photos extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? paths : new ArrayList<String>()) {
                cursor.addRow(new Object[]{path, "Camera", new File(path).lastModified() / 1000});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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
