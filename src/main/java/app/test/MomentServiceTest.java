/*
 * Drives the moment endpoints against a live server: each test method builds a request body from
 * fixed literals or the sample ids in RequestQueue, gets a Retrofit Call from the MomentApi, and
 * hands it to RequestQueue with a log tag. RequestQueue starts the queued calls one at a time and
 * logs each outcome, so nothing here waits for a response or checks its content. runAll binds the
 * api and queues the tests in a fixed order. testMomentAddComment and testMomentPublish attach a
 * callback that, on success, reads the new id and queues the matching delete at the head of the
 * queue.
 */
package app.test;

import androidx.annotation.NonNull;

import app.social.api.MomentApi;
import comment.CommentBody;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentCreateRequest;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.DislikeRequest;
import com.meldenex.social.net.model.request.FollowRequest;
import com.meldenex.social.net.model.request.LastMessageRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.MomentPublishRequest;
import com.meldenex.social.net.model.request.MomentReportRequest;
import com.meldenex.social.net.model.request.MomentUserRequest;
import com.meldenex.social.net.model.request.MomentVisibilityRequest;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.request.ReportCommentRequest;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.request.TabPageRequest;
import com.meldenex.social.net.model.request.TopicPageRequest;
import com.meldenex.social.net.model.request.UserPageRequest;
import com.meldenex.social.net.model.response.MomentAddCommentResponse;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.util.Log;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 接口测试类
 */
public class MomentServiceTest {
    public static final String TAG = "MomentServiceTest";
    /**
     * Stays null until initService assigns it; every test method dereferences it, so initService
     * must run first or the test throws NullPointerException.
     */
    public MomentApi api;

    public MomentServiceTest() {
    }

    /**
     * Each test only adds an entry to RequestQueue and returns at once; the requests start later,
     * in this order, as the main-thread handler runs the drain task. The order decides shared
     * server state: MOMENT_ID is unliked just before it is liked, SAMPLE_PEER_ID is followed long
     * before the unfollow near the end, and COMMENT_ID is liked just before it is unliked.
     */
    public static void runAll() {
        MomentServiceTest client = new MomentServiceTest();
        client.initService();
        client.testFollowEachMessageList();
        client.testMomentReceivedLikeList();
        client.testMomentUnlike();
        client.testMomentLike();
        client.testMomentCommentList();

        client.testCommentPostMessageList();
        client.testMomentFollow();
        client.testMomentFollowingList();
        client.testIFollowMessageList();
        client.testFollowMeMessageList();
        client.testMomentQuery();
        client.testNewMoment();
        client.testMomentCommentLike();
        client.testMomentCommentUnlike();
        client.testTopicsList();
        client.testMomentList();
        client.testUnlikeUser();
        client.testMomentPreview();
        client.testCommentReceivedMessageList();
        client.testMomentCardList();
        client.testMomentRecommend();
        client.testTopicsList2();
        client.testMomentReport();
        client.testCommentReport();
        client.testSameCity();
        client.testSendSummary();
        client.testCheckCommentPublishStatus();
        client.testMomentStatus();
        client.testCheckMomentPublishStatus();
        client.testTopicsTips();
        client.testTopicDetail();
        client.testTopicList();
        client.testMomentUnFollow();
        client.testMomentPostLikeList();
        client.testNewMessageCnt();
        client.testMessageHistory();
        client.testNewMomentCnt();
        client.testMomentVisibilityChange();
    }

    public void testMomentReceivedLikeList() {
        Log.verbose(TAG, "开始测试 momentReceivedLikeList 接口");
        PageRequest body = new PageRequest(1, 10);
        Call<?> call = api.listReceivedLikes(body);
        // A null callback means the only trace is the generic success or failure line that
        // DequeueCallback logs; the same holds for every test below that passes null.
        RequestQueue.enqueue(call, "momentReceivedLikeList", null);
    }

    public void testMomentRecommend() {
        Log.verbose(TAG, "开始测试 momentRecommend 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.recommendMomentsV2(body);
        RequestQueue.enqueue(call, "momentRecommend", null);
    }

    public void testMomentReport() {
        Log.verbose(TAG, "开始测试 momentReport 接口");
        // Reports MOMENT_ID as SAMPLE_USER_ID with a fixed reason text; testCommentReport sends
        // the same user, moment and text.
        MomentReportRequest body = new MomentReportRequest(RequestQueue.SAMPLE_USER_ID, RequestQueue.MOMENT_ID, "测试举报");
        Call<?> call = api.reportMoment(body);
        RequestQueue.enqueue(call, "momentReport", null);
    }

    public void testMomentStatus() {
        Log.verbose(TAG, "开始测试 momentStatus 接口");
        // testCheckMomentPublishStatus queues the V2 form of this status call.
        Call<?> call = api.getSayHiMomentStatus();
        RequestQueue.enqueue(call, "momentStatus", null);
    }

    public void testMomentUnFollow() {
        Log.verbose(TAG, "开始测试 momentUnFollow 接口");
        // Unfollows the same SAMPLE_PEER_ID that testMomentFollow follows; runAll queues the
        // follow first.
        FollowRequest body = new FollowRequest(RequestQueue.SAMPLE_PEER_ID);
        Call<?> call = api.unfollowUser(body);
        RequestQueue.enqueue(call, "momentUnFollow", null);
    }

    public void testMomentUnlike() {
        Log.verbose(TAG, "开始测试 momentUnlike 接口");
        // Targets the same MOMENT_ID as testMomentLike; runAll queues this unlike directly before
        // the like, so the like is the later of the two requests.
        MomentIdRequest body = new MomentIdRequest(RequestQueue.MOMENT_ID);
        Call<?> call = api.unlikeMoment(body);
        RequestQueue.enqueue(call, "momentUnlike", null);
    }

    public void testMomentVisibilityChange() {
        Log.verbose(TAG, "开始测试 momentVisibilityChange 接口");
        // Queued last in runAll, so every earlier request on MOMENT_ID has been started before its
        // visibility is set to PRIVATE.
        MomentVisibilityRequest body = new MomentVisibilityRequest(RequestQueue.MOMENT_ID, "PRIVATE");
        Call<?> call = api.updateMomentVisibility(body);
        RequestQueue.enqueue(call, "momentVisibilityChange", null);
    }

    public void testNewMessageCnt() {
        Log.verbose(TAG, "开始测试 newMessageCnt 接口");
        Call<?> call = api.getUnreadCount();
        RequestQueue.enqueue(call, "newMessageCnt", null);
    }

    public void testNewMoment() {
        Log.verbose(TAG, "开始测试 newMoment 接口");
        PageRequest body = new PageRequest(1, 10);
        Call<?> call = api.getUnreadMoments(body);
        RequestQueue.enqueue(call, "newMoment", null);
    }

    public void testNewMomentCnt() {
        Log.verbose(TAG, "开始测试 newMomentCnt 接口");
        Call<?> call = api.getUnreadMomentCount();
        RequestQueue.enqueue(call, "newMomentCnt", null);
    }

    public void testSameCity() {
        Log.verbose(TAG, "开始测试 sameCity 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listSameCityMoments(body);
        RequestQueue.enqueue(call, "sameCity", null);
    }

    public void testSendSummary() {
        Log.verbose(TAG, "开始测试 sendSummary 接口");
        MomentUserRequest body = new MomentUserRequest(RequestQueue.SAMPLE_PEER_ID);
        Call<?> call = api.sendMomentSummary(body);
        RequestQueue.enqueue(call, "sendSummary", null);
    }

    public void testTopicDetail() {
        Log.verbose(TAG, "开始测试 topicDetail 接口");
        TopicPageRequest body = new TopicPageRequest(1, 10, "宠物");
        Call<?> call = api.getTopicMoments(body);
        RequestQueue.enqueue(call, "topicDetail", null);
    }

    public void testTopicList() {
        Log.verbose(TAG, "开始测试 topicList 接口");
        PageRequest body = new PageRequest(1, 10);
        Call<?> call = api.getMomentTopicTab(body);
        RequestQueue.enqueue(call, "topicList", null);
    }

    public void testTopicsList() {
        Log.verbose(TAG, "开始测试 topicsList 接口");
        Call<?> call = api.listTopics();
        RequestQueue.enqueue(call, "topicsList", null);
    }

    public void testTopicsList2() {
        Log.verbose(TAG, "开始测试 topicsList2 接口");
        Call<?> call = api.listRecommendedTopics();
        RequestQueue.enqueue(call, "topicsList2", null);
    }

    public void testTopicsTips() {
        Log.verbose(TAG, "开始测试 topicsTips 接口");
        SuggestSearchRequest body = new SuggestSearchRequest("美食");
        Call<?> call = api.suggestTopics(body);
        RequestQueue.enqueue(call, "topicsTips", null);
    }

    public void testUnlikeUser() {
        Log.verbose(TAG, "开始测试 unlikeUser 接口");
        // Uses the same user and moment pair as testMomentReport.
        DislikeRequest body = new DislikeRequest(RequestQueue.SAMPLE_USER_ID, RequestQueue.MOMENT_ID);
        Call<?> call = api.dislikeMomentAuthor(body);
        RequestQueue.enqueue(call, "unlikeUser", null);
    }

    public void initService() {
        api = ApiClient.getMomentService();
    }

    public void testCheckCommentPublishStatus() {
        Log.verbose(TAG, "开始测试 checkCommentPublishStatus 接口");
        Call<?> call = api.getSayHiCommentStatusV2();
        RequestQueue.enqueue(call, "checkCommentPublishStatus", null);
    }

    public void testCheckMomentPublishStatus() {
        Log.verbose(TAG, "开始测试 checkMomentPublishStatus 接口");
        Call<?> call = api.getSayHiMomentStatusV2();
        RequestQueue.enqueue(call, "checkMomentPublishStatus", null);
    }

    public void testCommentReceivedMessageList() {
        Log.verbose(TAG, "开始测试 commentReceivedMessageList 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listReceivedComments(body);
        RequestQueue.enqueue(call, "commentReceivedMessageList", null);
    }

    public void testCommentReport() {
        Log.verbose(TAG, "开始测试 commentReport 接口");
        // Adds COMMENT_ID to the user and moment pair used by testMomentReport.
        ReportCommentRequest body = new ReportCommentRequest(RequestQueue.SAMPLE_USER_ID,RequestQueue.MOMENT_ID,RequestQueue.COMMENT_ID,"测试举报");
        Call<?> call = api.reportComment(body);
        RequestQueue.enqueue(call, "commentReport", null);
    }

    public void testCommentPostMessageList() {
        Log.verbose(TAG, "开始测试 commentPostMessageList 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listMomentComments(body);
        RequestQueue.enqueue(call, "commentPostMessageList", null);
    }

    /**
     * Called from testMomentAddComment's success callback with the id read from the response; it
     * can also be called directly with any comment id.
     */
    public void testDeleteComment(long commentId) {
        Log.verbose(TAG, "开始测试 deleteComment 接口");
        CommentIdRequest body = new CommentIdRequest(commentId);
        Call<?> call = api.deleteComment(body);
        // enqueueFirst puts the delete at the head of the queue, so it is the next call started:
        // if three calls are still waiting when the add succeeds, the delete starts before all
        // three instead of after them.
        RequestQueue.enqueueFirst(call, "deleteComment", null);
    }

    public void testFollowEachMessageList() {
        Log.verbose(TAG, "开始测试 followEachMessageList 接口");
        PageRequest body = new PageRequest(1, 10);
        Call<?> call = api.listMutualFollows(body);
        RequestQueue.enqueue(call, "followEachMessageList", null);
    }

    public void testFollowMeMessageList() {
        Log.verbose(TAG, "开始测试 followMeMessageList 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listFollowers(body);
        RequestQueue.enqueue(call, "followMeMessageList", null);
    }

    public void testIFollowMessageList() {
        Log.verbose(TAG, "开始测试 iFollowMessageList 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listFollowedByMe(body);
        RequestQueue.enqueue(call, "iFollowMessageList", null);
    }

    public void testMessageHistory() {
        Log.verbose(TAG, "开始测试 messageHistory 接口");
        LastMessageRequest body = new LastMessageRequest(null);
        Call<?> call = api.getUnreadMomentDetails(body);
        RequestQueue.enqueue(call, "messageHistory", null);
    }

    /**
     * The comment is created on MOMENT_ID and the delete is chained off its result, so
     * deleteComment is exercised only when this add succeeds.
     */
    public void testMomentAddComment() {
        Log.verbose(TAG, "开始测试 momentAddComment 接口 (需要文件上传，这里只记录接口存在)");
        CommentCreateRequest body = new CommentCreateRequest(RequestQueue.MOMENT_ID, null, null, null, "9");
        Call<?> call = api.addComment(null, body);
        // This callback is stored in the QueuedCall and runs from DequeueCallback after the shared
        // log line and before the next queued call is started.
        RequestQueue.enqueue(call, "momentAddComment", new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object data) {
                // data is the response object the call delivered; the cast assumes addComment's
                // Call yields a MomentAddCommentResponse, whose payload carries the new comment's
                // id.
                MomentAddCommentResponse resp = (MomentAddCommentResponse) data;
                testDeleteComment(resp.getData().mCommentId);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // No delete is queued on failure; DequeueCallback has already logged the server
                // message before calling here, so this line only records that deleteComment was
                // not reached.
                Log.error("TestTools", "momentAddComment 异常, deleteComment 未测试");
            }
        });
    }

    public void testMomentCardList() {
        Log.verbose(TAG, "开始测试 momentCardList 接口");
        TabPageRequest body = new TabPageRequest("HOT", 0, 10);
        Call<?> call = api.listRecommendedMomentsTab(body);
        RequestQueue.enqueue(call, "momentCardList", null);
    }

    public void testMomentCommentLike() {
        Log.verbose(TAG, "开始测试 momentCommentLike 接口");
        // Likes COMMENT_ID; testMomentCommentUnlike, queued right after it in runAll, sends the
        // unlike for the same id.
        CommentIdRequest body = new CommentIdRequest(RequestQueue.COMMENT_ID);
        Call<?> call = api.likeComment(body);
        RequestQueue.enqueue(call, "momentCommentLike", null);
    }

    public void testMomentCommentList() {
        Log.verbose(TAG, "开始测试 momentCommentList 接口");
        MomentIdRequest body = new MomentIdRequest(RequestQueue.MOMENT_ID);
        Call<?> call = api.listComments(body);
        RequestQueue.enqueue(call, "momentCommentList", null);

    }

    public void testMomentCommentUnlike() {
        Log.verbose(TAG, "开始测试 momentCommentUnlike 接口");
        CommentIdRequest body = new CommentIdRequest(RequestQueue.COMMENT_ID);
        Call<?> call = api.unlikeComment(body);
        RequestQueue.enqueue(call, "momentCommentUnlike", null);
    }

    /**
     * Called from testMomentPublish's success callback with the new moment's id, or directly with
     * any moment id.
     */
    public void testMomentDelete(long momentId) {
        Log.verbose(TAG, "开始测试 momentDelete 接口");
        MomentIdRequest body = new MomentIdRequest(momentId);
        Call<?> call = api.deleteMoment(body);
        // Same head-of-queue placement as testDeleteComment, so the published moment's delete
        // starts before any call still waiting.
        RequestQueue.enqueueFirst(call, "momentDelete", null);
    }

    public void testMomentFollow() {
        Log.verbose(TAG, "开始测试 momentFollow 接口");
        FollowRequest body = new FollowRequest(RequestQueue.SAMPLE_PEER_ID);
        Call<?> call = api.followUser(body);
        RequestQueue.enqueue(call, "momentFollow", null);
    }

    public void testMomentFollowingList() {
        Log.verbose(TAG, "开始测试 momentFollowingList 接口");
        PageRequest body = new PageRequest(0, 10);
        Call<?> call = api.listFollowedMoments(body);
        RequestQueue.enqueue(call, "momentFollowingList", null);
    }

    public void testMomentLike() {
        Log.verbose(TAG, "开始测试 momentLike 接口");
        MomentIdRequest body = new MomentIdRequest(RequestQueue.MOMENT_ID);
        Call<?> call = api.likeMoment(body);
        RequestQueue.enqueue(call, "momentLike", null);
    }

    public void testMomentList() {
        Log.verbose(TAG, "开始测试 momentList 接口");
        UserPageRequest body = new UserPageRequest(RequestQueue.SAMPLE_USER_ID, 0, 10);
        Call<?> call = api.listMomentsWithComments(body);
        RequestQueue.enqueue(call, "momentList", null);
    }

    public void testMomentPostLikeList() {
        Log.verbose(TAG, "开始测试 momentPostLikeList 接口");
        PageRequest body = new PageRequest(1, 10);
        Call<?> call = api.listLikedMoments(body);
        RequestQueue.enqueue(call, "momentPostLikeList", null);
    }

    public void testMomentPreview() {
        Log.verbose(TAG, "开始测试 momentPreview 接口");
        CommentBody body = new CommentBody("约个了∏");
        Call<?> call = api.previewMoment(body);
        RequestQueue.enqueue(call, "momentPreview", null);
    }

    public void testMomentPublish() {
        Log.verbose(TAG, "开始测试 momentPublish 接口 (需要文件上传，这里只记录接口存在)");
        String payload = "H4sIAAAAAAAA_6tWKi5NUrJSCvZ39nT00Q0Ndg1S0lFKrShQsjI0NzMyMze1NLbQUSotTi3yTFGyMjY3NTI20VHKzU_KzEkF6jM0tzA0MDY1MzGyUKoFAOxmryRNAAAA";

        // The payload string is sent as given after the test prefix, with the literal PRIVATE
        // visibility, an empty list and null for the last argument.
        MomentPublishRequest body = new MomentPublishRequest("test " + payload, "PRIVATE", new ArrayList<>(), null);
        Call<?> call = api.publishMoment(null, body);
        // Runs from DequeueCallback like the comment callback above, so a delete queued inside
        // onSuccess is the very next call started.
        RequestQueue.enqueue(call, "momentPublish", new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object data) {
                // The cast assumes publishMoment's Call yields a MomentResponse; its id goes to
                // testMomentDelete, so the test moment is removed again if that delete succeeds.
                MomentResponse resp = (MomentResponse) data;
                testMomentDelete(resp.getData().mMomentId);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Without a successful publish there is no id, so momentDelete is skipped and only
                // this line records it.
                Log.error("TestTools", "momentPublish 异常, momentDelete 未测试");
            }
        });
        Log.verbose(TAG, "momentPublish 接口需要文件上传，跳过实际调用");
    }

    public void testMomentQuery() {
        Log.verbose(TAG, "开始测试 momentQuery 接口");
        MomentIdRequest body = new MomentIdRequest(RequestQueue.MOMENT_ID);
        Call<?> call = api.getMomentById(body);
        RequestQueue.enqueue(call, "momentQuery", null);
    }
}
