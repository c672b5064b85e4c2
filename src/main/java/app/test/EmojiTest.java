/*
 * Exercises the custom-emoji endpoints. runAll builds an instance, sets api through initApi, and
 * then queues the list, search, upload and collect requests in that order. Upload and collect
 * attach callbacks that read the key from the returned AddEmojiResponse. Upload then queues
 * deleteEmoji, and collect queues deleteEmoji followed by moveEmojiToFirst, both through
 * RequestQueue.enqueueFirst. Upload builds its file part from RequestQueue.TEST_GIF_URI before
 * anything is queued.
 */
package app.test;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.EmojiRequest;
import com.meldenex.social.net.model.request.FileUrlRequest;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.AddEmojiResponse;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.Log;

import java.io.IOException;

import app.social.api.EmojiApi;
import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * 自定义表情接口测试
 */
public class EmojiTest {

    /**
     * Null until initApi runs, so every test method depends on initApi being called first.
     */
    public EmojiApi api;

    public static <T> void sendRequest(Call<T> call, String action) {
        RequestQueue.enqueue(call, action, null);
    }

    public static <T> void sendRequestWithCallback(Call<T> call, String action, ResultCallback cb) {
        RequestQueue.enqueue(call, action, cb);
    }

    public static void runAll() {
        EmojiTest tools = new EmojiTest();
        tools.initApi();
        tools.testCollectEmojiList(); // 收藏表情列表
        tools.testSearchEmoji();      // 表情搜索
        tools.testUploadEmoji();      // 上传表情
        tools.testCollectEmoji();     // 收藏自定义表情
    }

    // ================== 测试方法 ==================

    public void initApi() {
        // The value stored in api comes from getEmojiService.
        api = ApiClient.getEmojiService();
    }

    /** 收藏自定义表情，成功后删除并置顶该表情 */
    public void testCollectEmoji() {
        FileUrlRequest request = new FileUrlRequest(
                "https://cn.rich.my-imcloud.com/download/9cdafd59d700a23ec45a286062c88e97.gif?auth\\u003dYOUR_AUTH_TOKEN\\u0026im-report-marked");
        sendRequestWithCallback(api.collectEmoji(request), "collectEmoji", new ResultCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                // The same key goes to both follow-ups, in this order: delete first, then move to
                // top.
                AddEmojiResponse result = (AddEmojiResponse) o;
                deleteEmoji(result.getData().mKey);
                moveEmojiToFirst(result.getData().mKey);
            }
            @Override
            public void onError(@NonNull Throwable t) {
                Log.error("TestTools", "testCollectEmoji 异常, 后续测试未执行");
            }
        });
    }

    public void testCollectEmojiList() {
        sendRequest(api.listEmojis(), "collectEmojiList");
    }

    /** 删除自定义表情 */
    public void deleteEmoji(final String key) {
        EmojiRequest request = new EmojiRequest(key);
        // Has no callback, so a failed delete is not reported to the test that triggered it.
        RequestQueue.enqueueFirst(api.deleteEmoji(request), "deleteEmoji", null);
    }

    /** 将表情置顶 */
    public void moveEmojiToFirst(final String key) {
        EmojiRequest request = new EmojiRequest(key);
        // Uses the same enqueueFirst path and the same EmojiRequest key as deleteEmoji, only with
        // a different endpoint.
        RequestQueue.enqueueFirst(api.moveEmojiToTop(request), "moveEmojiToFirst", null);
    }

    /** 表情搜索 */
    public void testSearchEmoji() {
        SuggestSearchRequest request = new SuggestSearchRequest("笑脸");
        sendRequest(api.searchEmoji(request), "searchEmoji");
    }

    /** 上传表情，成功后删除该表情 */
    public void testUploadEmoji() {
        try {
            // If building the part throws IOException, the upload call is never created or queued;
            // control jumps straight to the catch below.
            MultipartBody.Part part = FileUtil.toMultipartPart(SocialApp.getContext(), RequestQueue.TEST_GIF_URI);
            sendRequestWithCallback(api.uploadEmoji(part), "uploadEmoji", new ResultCallback() {
                @Override
                public void onSuccess(@NonNull Object o) {
                    AddEmojiResponse result = (AddEmojiResponse) o;
                    // Unlike testCollectEmoji, the upload path only deletes the new emoji and does
                    // not move it to the top.
                    deleteEmoji(result.getData().mKey);
                }

                @Override
                public void onError(@NonNull Throwable t) {
                    // 失败时无后续操作
                }
            });
        } catch (IOException e) {
            // Only the upload is skipped. runAll still goes on to testCollectEmoji afterwards.
            Log.error("TestTools", "testUploadEmoji 文件处理异常: " + e.getMessage());
        }
    }

}
