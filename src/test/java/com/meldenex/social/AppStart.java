package com.meldenex.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.stub.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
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
 * that text; the tap goes to the nearest clickable view holding it), {@code type ID TEXT} ({@code {sms}} in
 * TEXT is the code the server last sent), {@code back}, {@code wait SECONDS}; another user acts with
 * {@code as MOBILE PATH JSON} (posts to the server as that user, {@code {me}} in JSON is my user id)
 * and {@code im MOBILE TEXT} (sends me a message through the IM stand-in); {@code banner LINK} puts up
 * a banner on the server that opens the link.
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

    /** The other user with this number, logged in on first use. */
    private Peer peer(String mobile) throws Exception {
        Peer peer = peers.get(mobile);
        if (peer == null) {
            peer = Peer.logIn(server, mobile);
            peers.put(mobile, peer);
        }
        return peer;
    }

    /** Looks the id (else a shown text) up in a showing dialog first, then in the screen. */
    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), id, idName) : null;
        view = view != null ? view : find(screens.peek().get().getWindow().getDecorView(), id, idName);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + screens.peek().get());
        }
        return view;
    }

    private static View find(View root, int id, String text) {
        if (id != 0 ? root.getId() == id : root.isShown() && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        System.out.println(file + ": " + activity.getClass().getName()
                + (ShadowToast.getLatestToast() != null ? "  toast: " + ShadowToast.getTextOfLatestToast() : ""));
    }
}
