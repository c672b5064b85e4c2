/*
 * Registers the configured emoji groups with the chat kit's FaceManager and keeps a disk cache of
 * their images, downloading missing files on a background HandlerThread that starts only when
 * needed. init() registers the groups on a worker thread, schedules a delayed fetch of the user's
 * collected emoji, and subscribes to login events that schedule that fetch again. Group
 * registration runs once per process, inside EmojiFaceLoader's static initializer, which preload()
 * triggers. Each registered emoji also queues a cache download with no callback. EmojiCache's
 * thread and handler are created and cleared only inside posts to the main thread, and the thread
 * quits after 60 seconds with no new download requests.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.EventBus;
import app.common.LoginEvent;
import app.privacy.PreferenceUtil;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.CollectEmojiResponse;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.EmojiGroup;
import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.util.ThreadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;

public class EmojiInit {
    public static final String TAG = "IMEmojiInit";
    /**
     * Resolved when the class loads, from the application's cache directory, so
     * SocialApp.getInstance() must already return the application before EmojiInit is first
     * touched.
     */
    public static final File emojiCacheDir = new File(SocialApp.getInstance().getCacheDir(), "emoji");
    /**
     * One shared cache instance, so the loader's prefetches and downloadEmoji requests go through
     * the same download thread and queue.
     */
    public static final EmojiCache emojiCache = new EmojiCache();

    public static File getEmojiCacheDir() {
        return emojiCacheDir;
    }

    public static EmojiCache getEmojiCache() {
        return emojiCache;
    }

    /**
     * The static block runs only the first time the class is initialized. Calling preload() again
     * does nothing, so groups added to the configs later are not registered by this loader.
     */
    public static class EmojiFaceLoader {
        static {
            Log.verbose(TAG, "do emoji init.");
            // Id 99999 holds the provider's face group. fetchCollectEmoji adds a group under the
            // same id again after each successful fetch.
            FaceManager.addFaceGroup(99999, SocialChatConfig.getProvider().getFaceGroup());
            Configs co = ConfigsLoadHelper.getInstance().getConfigs();
            if (null != co && co.mEmojiGroups != null) {
                // Pixel values: every face is 60dp square with a 4dp corner radius.
                int size = ViewUtil.dpToPx(60);
                int corner = ViewUtil.dpToPx(4);
                for (EmojiGroup group : co.mEmojiGroups) {
                    FaceGroup<ChatFace> faceGroup = new FaceGroup<ChatFace>();
                    for (EmojiItem item : group.mItems) {
                        // Items without a url or key are skipped, because the key becomes both the
                        // face key and the cache file name, and the url is the download source.
                        if (item == null || TextUtils.isEmpty(item.mUrl) || TextUtils.isEmpty(item.mKey)) {
                            continue;
                        }
                        ChatFace face = new ChatFace();
                        face.setFaceUrl(item.mUrl);
                        // Tags are joined with hyphens, so tags ["cat", "happy"] give the face
                        // name "cat-happy".
                        face.setFaceName(String.join("-", item.mTags));
                        face.setFaceNames(item.mTags);
                        face.setFaceKey(item.mKey);
                        face.setWidth(size);
                        face.setHeight(size);
                        face.setRadius(corner);
                        faceGroup.addFace(item.mKey, face);

                        // A null callback makes this a prefetch: it returns at once if the file
                        // exists, and otherwise queues a download at the back of the download
                        // thread's queue.
                        getEmojiCache().getEmojiCacheFile(item.mKey, item.mUrl, null);
                    }
                    // The group key is used both as the group id and, as a string, as the group
                    // name.
                    faceGroup.setGroupName(String.valueOf(group.mKey));
                    faceGroup.setGroupID(group.mKey);
                    // Five columns by three rows gives 15 faces per page.
                    faceGroup.setPageColumnCount(5);
                    faceGroup.setPageRowCount(3);
                    faceGroup.setFaceGroupIconUrl(group.mUrl);
                    FaceManager.addFaceGroup(faceGroup.getGroupID(), faceGroup);
                }
            }
        }

        // Calling this triggers the static initializer above.
        public static void preload() {

        }
    }

    @SuppressLint("CheckResult")
    public static void init() {
        // Runs the loader's static initializer off the main thread, including its config read and
        // the file-existence checks for every emoji.
        ThreadUtils.execute(() -> {
            initEmojiGroups();
        });

        // Waits 30000 ms when a collected-emoji result is already stored for the user under
        // KEY_COLLECT_EMOJI, and 3000 ms otherwise.
        MainThreadPoster.postDelayedWhenIdle(() -> {
            collectEmojiOnStart();
        }, PreferenceUtil.containsUserKey("KEY_COLLECT_EMOJI") ? 30000 : 3000);
        // The subscription is never disposed. Calling init() twice adds a second subscription, and
        // each login then schedules one fetch per subscription.
        EventBus.getInstance()
                .observeOfType(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmojiInit::onEvent);
    }

    /**
     * Triggers the loader only when the configs hold at least one group. If the configs are not
     * loaded yet, the class stays uninitialized, so a later call can still register the groups.
     */
    public static void initEmojiGroups() {
        Configs co = ConfigsLoadHelper.getInstance().getConfigs();
        if (null != co && CollectionUtils.isNotEmpty(co.mEmojiGroups)) {
            Log.verbose(TAG, "init");
            EmojiFaceLoader.preload();
        }
    }

    public static void collectEmojiOnStart() {
        fetchCollectEmoji();
    }

    public static void collectEmojiOnDelay() {
        fetchCollectEmoji();
    }

    /**
     * Declared to throw Throwable so it matches the RxJava consumer signature used through the
     * method reference in init(). Each login schedules another fetch 3 seconds later.
     */
    public static void onEvent(LoginEvent event) throws Throwable {
        MainThreadPoster.postDelayedWhenIdle(() -> {
            collectEmojiOnDelay();
        }, 3000);
    }


    /**
     * Returns at once when no user is logged in. Errors are ignored. On success, the response is
     * stored under the user-scoped KEY_COLLECT_EMOJI preference, and the provider's face group is
     * added again under id 99999.
     */
    public static void fetchCollectEmoji() {
        if (!CurrentUser.isLoggedIn()) {
            return;
        }
        ApiClient.getEmojiService().getCollectEmoji().enqueue(new ResultCallback<CollectEmojiResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {

            }

            @Override
            public void onSuccess(@NonNull CollectEmojiResponse data) {
                PreferenceUtil.putUserParcelable("KEY_COLLECT_EMOJI", data);
                FaceManager.addFaceGroup(99999, SocialChatConfig.getProvider().getFaceGroup());
            }
        });
    }

    public static class EmojiCache {
        @Nullable
        public HandlerThread thread;
        @Nullable
        public Handler handler;

        // Stops the download thread once it has been idle for a while.
        public final Runnable cleanupTask = new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = MainThreadPoster.getMainHandler();
                mainHandler.post(this::cleanup);
            }

            private void cleanup() {
                if (null != thread) {
                    Log.verbose(TAG, "quit thread");
                    // quitSafely lets messages that are already due finish before the looper
                    // stops. Nulling both fields makes the next request start a new thread.
                    thread.quitSafely();
                    thread = null;
                    handler = null;
                }
            }
        };


        /**
         * If the file exists, cb gets it on the main thread and nothing is queued. Otherwise a
         * main-thread post starts the thread if needed and queues the download. Requests with a
         * callback jump to the front of the queue, ahead of the loader's prefetches.
         */
        public void getEmojiCacheFile(String key, String url, @Nullable EmojiCallback cb) {
            Log.verbose(TAG, "getEmojiCacheFile " + key);
            final File finalFile = getCacheFile(key, url);
            if (finalFile.exists()) {
                Log.verbose(TAG, "already exists " + key);
                if (null != cb) {
                    MainThreadPoster.runOnMainThread(() -> {
                        cb.onFileReady(finalFile);
                    });
                }
                return;
            }
            // Captured before queueing, so the cost in the download log includes the time spent
            // waiting in the queue.
            long startTime = System.currentTimeMillis();
            MainThreadPoster.getMainHandler().post(() -> {
                if (null == handler) {
                    Log.verbose(TAG, "create thread");
                    thread = new HandlerThread("emoji");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
                final Runnable runnable = () -> downloadToFile(finalFile, key, cb, url, startTime);
                if (cb != null) {
                    handler.postAtFrontOfQueue(runnable);
                } else {
                    handler.post(runnable);
                }

                // Removing the pending cleanup before posting a new one restarts the 60-second
                // idle timer from the latest request.
                handler.removeCallbacks(cleanupTask);
                handler.postDelayed(cleanupTask, 60000);
            });
        }

        /**
         * The extension follows the URL's ending, ignoring case. A URL ending in "GIF" gives key +
         * ".gif". Any other ending, such as png, gives key + ".jpg".
         */
        public File getCacheFile(String key, String url) {
            return new File(getEmojiCacheDir(), key + (url.toLowerCase().endsWith("gif") ? ".gif" :  ".jpg"));
        }

        /**
         * Checks for the file again, because the same key can be queued several times before its
         * first download finishes. On failure cb receives null, always on the main thread.
         */
        public static void downloadToFile(File finalFile, String key, @Nullable EmojiCallback cb, String url, long startTime) {
            if (finalFile.exists()) {
                Log.verbose(TAG, "already exists " + key);
                if (null != cb) {
                    MainThreadPoster.runOnMainThread(() -> {
                        cb.onFileReady(finalFile);
                    });
                }
                return;
            }

            boolean success = false;
            File parent = getEmojiCacheDir();
            // Creates the cache directory on every download; if it already exists, nothing
            // changes.
            parent.mkdirs();
            success = BitmapUtil.downloadBitmapToFile(SocialApp.getInstance(), url, finalFile);
            Log.verbose(TAG, "download " + key + " success:" + success + " cost:" + (System.currentTimeMillis() - startTime));
            if (null != cb) {
                boolean finalSuccess = success;
                MainThreadPoster.runOnMainThread(() -> {
                    cb.onFileReady(finalSuccess ? finalFile : null);
                });
            }
        }

    }

    /**
     * Called on the main thread with the cached file, or with null when the download failed.
     */
    public interface EmojiCallback {
        void onFileReady(@Nullable File file);
    }

    /**
     * Entry point for callers that need the file. Because cb is passed, the request goes to the
     * front of the download queue.
     */
    public static void downloadEmoji(String key, String url, EmojiCallback cb) {
        emojiCache.getEmojiCacheFile(key, url, cb);
    }
}
