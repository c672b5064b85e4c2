/*
 * Holds ids and file URIs shared with the other test classes. testPelnoVel queues the box-related
 * feed endpoints through RequestQueue with no callbacks, in this order: open, open by id, answer a
 * question, open again, remaining count, publish with one image, IM recommendation and job list.
 * Each call fetches the service again from ApiClient.getFeedService instead of using the service
 * field. Publishing reads album.jpg through FileUtil; if that throws IOException, only the publish
 * request is skipped.
 */
package app.test;

import android.net.Uri;
import android.os.Environment;

import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PelnoVelIdRequest;
import com.meldenex.social.net.model.request.MomentCreateRequest;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.FeedApi;
import okhttp3.MultipartBody;

/**
 * 盲盒接口联调测试。
 */
public class PelnoVelTest {

    // 已知 ID（避免硬编码魔法数字）
    public static final long userId = 375234L;
    /**
     * Other test classes write these values as literals (ChatTest uses 375476L for this one), so
     * changing a constant here does not change their requests.
     */
    public static final long targetUserId = 375476L;
    public static final int questionId = 10002;
    public static final int optionId = 283;
    public static final int pelnoVelId = 26096;
    public static final int topicId = 1182;

    public FeedApi service;


    /**
     * Resolved once, at class load, against the external storage root; the publish step reads this
     * file through FileUtil.toMultipartPart.
     */
    public static final Uri albumUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "album.jpg"));
    public static final Uri avatarUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatarUri.jpg"));



    // ------------------------------------------------------------------------
    public static void testPelnoVel() {
        // 开盒
        RequestQueue.enqueue(ApiClient.getFeedService().openPelnoVel(), "pelnoVelOpen", null);
        // 按 ID 开盒
        RequestQueue.enqueue(
                ApiClient.getFeedService().openPelnoVelWithId(new PelnoVelIdRequest(pelnoVelId)),
                "pelnoVelOpenWithId", null);
        // 回答灵犀盲盒问题
        RequestQueue.enqueue(
                ApiClient.getFeedService().answerQuestion(new QuestionOptionRequest(questionId, optionId)),
                "pelnoVelAnswerTalriVan", null);
        // Hits the same endpoint as the first open call, but under its own action label.
        RequestQueue.enqueue(ApiClient.getFeedService().openPelnoVel(), "blindBoxOpen2", null);
        // 剩余开盒次数
        RequestQueue.enqueue(ApiClient.getFeedService().getPelnoVelRemainCnt(), "pelnoVelRemainCnt", null);

        //盲盒发布
        try {
            MultipartBody.Part part = FileUtil.toMultipartPart(SocialApp.getContext(), albumUri);
            // publishPelnoVel takes a list of parts, so the single image is wrapped in a
            // one-element list.
            List<MultipartBody.Part> parts = new ArrayList<>();
            parts.add(part);
            RequestQueue.enqueue(
                    ApiClient.getFeedService().publishPelnoVel(parts, new MomentCreateRequest("笑一笑", false)),
                    "pelnoVelPublish", null);
        } catch (IOException e) {
            // The exception text is not logged. The IM recommendation and job requests below are
            // still queued.
            Log.error("TestTools", "pelnoVelPublish 异常");
        }

        // IM 推荐盲盒
        RequestQueue.enqueue(ApiClient.getFeedService().getImRecommendPelnoVel(), "imRecommendPelnoVel", null);
        // 任务列表
        RequestQueue.enqueue(ApiClient.getFeedService().getPelnoVelJobs(), "pelnoVelJobs", null);
    }

}
