/*
 * Exercises the chat-game service endpoints as a manual integration run. runAll builds one
 * instance, calls initApi to fill api, and then calls each test method, which builds a fixed
 * request and hands the Retrofit Call, with an action label, to RequestQueue. testAddSayHiMsg is
 * the only test that attaches a callback. When it succeeds, it passes the returned message id to
 * deleteSayHiMsg and saveSayHiMsg, which queue through RequestQueue.enqueueFirst. Many requests
 * reuse the user, question, option and topic ids that PelnoVelTest declares, but they are written
 * here as literals.
 */
package app.test;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PelnoVelRequest;
import com.meldenex.social.net.model.request.ContentRequest;
import com.meldenex.social.net.model.request.MessageIdRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.PuzzleAnswerRequest;
import com.meldenex.social.net.model.request.QuestionAnswerRequest;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.net.model.request.StyleFeedbackRequest;
import com.meldenex.social.net.model.request.StyleRequest;
import com.meldenex.social.net.model.request.TargetQuestionRequest;
import com.meldenex.social.net.model.request.TopicAnswerRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.response.AddSayHiMsgResponse;
import com.meldenex.social.util.Log;

import app.social.api.ChatGameApi;
import retrofit2.Call;

/**
 * 聊天 / Say Hi / Ask AI / 小游戏相关接口测试
 */
public class ChatTest {

    /**
     * Null until initApi runs, so calling any test method first throws NullPointerException at the
     * api call.
     */
    public ChatGameApi api;

    /**
     * Generic over the response type, so any Call from api fits. It passes a null callback, so the
     * caller gets no result back; action is only the label handed to RequestQueue with the call.
     */
    public static <T> void sendRequest(Call<T> call, String action) {
        RequestQueue.enqueue(call, action, null);
    }

    /**
     * Same as sendRequest, except that cb is forwarded to RequestQueue, which makes follow-up
     * steps possible.
     */
    public static <T> void sendRequestWithCallback(Call<T> call, String action, ResultCallback cb) {
        RequestQueue.enqueue(call, action, cb);
    }

    /**
     * initApi must come before the tests because each test dereferences api. The requests reach
     * RequestQueue in the order listed. The say-hi delete and save follow-ups are not in this
     * list; they are queued later, from testAddSayHiMsg's callback.
     */
    public static void runAll() {
        ChatTest tools = new ChatTest();
        tools.initApi();

        tools.testSayHiSuggest2();
        tools.testTalrivanAiChatSuggest2();
        tools.testSaveAiChat();             // 保存 Ask AI 对话
        tools.testAiChatSuggest();
        tools.testAiChatSuggest2();
        tools.testAddSayHiMsg();            // say hi 新增文案
        tools.testListSayHiMsgs();          // 获取 say hi 列表
        tools.testAnsweredQuestions();      // 获取已回答的灵犀问题
        tools.testCompareTalriVan();          // 灵犀比较信息
        tools.testTalriVanCommon();
        tools.testSubmitAnswer();           // 提交对某个问题的回答
        tools.testChatTalriVanCompare();
        tools.testTargetQuestions();
        tools.testQuestions();
        tools.testMomentAiChatSuggest2();
        tools.testSaveQuestionAnswer(); // 保存问题的回答
        tools.testTopicPopcorn();
        tools.testSaveTopicPopcorn();
        tools.testSavePuzzle();
        tools.testMessageRecommend();
        tools.testSpicyTopicPopcorn();
        tools.testSaveSpicyTopicPopcorn();
    }

    // ================== 测试方法 ==================

    public void initApi() {
        // Every test in this class uses the service returned here.
        api = ApiClient.getChatGameService();
    }

    /** say hi 新增文案，成功后删除并保存该文案 */
    public void testAddSayHiMsg() {
        ContentRequest request = new ContentRequest("测试开场白");
        sendRequestWithCallback(api.addSayHiMessage(request), "addSayHiMsg", new ResultCallback() {
            @Override
            public void onSuccess(@NonNull Object o) {
                // The cast assumes the callback delivers an AddSayHiMsgResponse. Any other object
                // type throws ClassCastException inside onSuccess.
                AddSayHiMsgResponse result = (AddSayHiMsgResponse) o;
                // A null data or an id of zero or below counts as failure. For example, with mId 0
                // the error is logged, no follow-up request is queued, and the method returns.
                if (result.getData() == null || result.getData().mId <= 0) {
                    Log.error("TestTools", "testAddSayHiMsg 异常, 后续测试未执行");
                    return;
                }
                // Both follow-ups use the id that was just created, and they are handed over in
                // this order: delete first, then save.
                deleteSayHiMsg(result.getData().mId);
                saveSayHiMsg(result.getData().mId);
            }
            @Override
            public void onError(@NonNull Throwable t) {
                Log.error("TestTools", "testAddSayHiMsg 异常, 后续测试未执行");
            }
        });
    }

    /** Ask AI 推荐 */
    public void testAiChatSuggest() {
        // 375476L is the same value as PelnoVelTest.targetUserId.
        StyleRequest request = new StyleRequest(375476L, "默认风格");
        sendRequest(api.suggestAiChat(request), "aiChatSuggest");
    }

    public void testAiChatSuggest2() {
        // 26096L is the same value as PelnoVelTest.pelnoVelId.
        PelnoVelRequest request = new PelnoVelRequest(26096L);
        sendRequest(api.pelnoVelAiChat(request), "aiChatSuggest2");
    }

    /** 获取已回答的灵犀问题 */
    public void testAnsweredQuestions() {
        sendRequest(api.getAnsweredTalriVanQuestions(), "answeredQuestions");
    }

    /** 获取当前用户与目标用户的灵犀比较信息 */
    public void testCompareTalriVan() {
        // 375476L matches PelnoVelTest.targetUserId, the target used by the other user-page
        // requests here.
        UserPageRequest2 request = new UserPageRequest2(375476L);
        sendRequest(api.getAnsweredTalriVanCompare(request), "compareTalriVan");
    }

    /** 删除指定ID的 say hi 消息 */
    public void deleteSayHiMsg(final int messageId) {
        MessageIdRequest request = new MessageIdRequest(messageId);
        // Goes through enqueueFirst rather than enqueue and has no callback, so the outcome of the
        // delete never reaches testAddSayHiMsg.
        RequestQueue.enqueueFirst(api.deleteSayHiMessage(request), "deleteSayHiMsg", null);
    }

    public void testTalriVanCommon() {
        sendRequest(api.getTalriVanUser(), "talriVanCommon");
    }

    public void testTalrivanAiChatSuggest2() {
        UserPageRequest2 request = new UserPageRequest2(375476L);
        // The action label differs from the method name. RequestQueue only receives the label, so
        // search for the label when tracing this request.
        sendRequest(api.talriVanAiChat(request), "lingxiAiChatSuggest2");
    }

    /** 获取 say hi 列表 */
    public void testListSayHiMsgs() {
        sendRequest(api.listSayHiMessages(), "listSayHiMsgs");
    }

    /** 消息推荐 */
    public void testMessageRecommend() {
        sendRequest(api.recommendChatUsers(), "messageRecommend");
    }

    /** 基于动态 ID 的推荐话术 */
    public void testMomentAiChatSuggest2() {
        MomentIdRequest request = new MomentIdRequest(8794L);
        sendRequest(api.momentAiChat(request), "momentAiChatSuggest2");
    }

    public void testQuestions() {
        sendRequest(api.getUnansweredTalriVanQuestions(), "questions");
    }

    /** 保存Ask AI回答 */
    public void testSaveAiChat() {
        // 375234L is the same value as PelnoVelTest.userId. The other user-based calls in this
        // class use 375476L.
        StyleFeedbackRequest request = new StyleFeedbackRequest(375234L, "默认风格", "你好吗", "hello");
        sendRequest(api.recordAiChatSession(request), "saveAiChat");
    }

    /** 保存拼图问题的回答 */
    public void testSavePuzzle() {
        PuzzleAnswerRequest request = new PuzzleAnswerRequest(185L, "是的");
        sendRequest(api.recordPuzzleAnswer(request), "savePuzzle");
    }

    /** 保存问题的回答 */
    public void testSaveQuestionAnswer() {
        // 10002L is the same value as PelnoVelTest.questionId.
        QuestionAnswerRequest request = new QuestionAnswerRequest(10002L, "测试答案");
        sendRequest(api.recordOpeningQuestionAnswer(request), "saveQuestionAnswer");
    }

    /** 保存say hi */
    public void saveSayHiMsg(int i) {
        MessageIdRequest request = new MessageIdRequest(i);
        // Uses the same path as deleteSayHiMsg: enqueueFirst with a null callback, keyed by the id
        // from testAddSayHiMsg.
        RequestQueue.enqueueFirst(api.recordSayHiSelection(request), "saveSayHiMsg", null);
    }

    public void testSaveSpicyTopicPopcorn() {
        // 1182L equals PelnoVelTest.topicId. This test and testSaveTopicPopcorn answer the same
        // topic with different texts, through different endpoints.
        TopicAnswerRequest request = new TopicAnswerRequest(1182L, "你说得对");
        sendRequest(api.recordSpicyTopicAnswer(request), "saveSpicyTopicPopcorn");
    }

    public void testSaveTopicPopcorn() {
        TopicAnswerRequest request = new TopicAnswerRequest(1182L, "好的");
        sendRequest(api.recordPopcornAnswer(request), "saveTopicPopcorn");
    }

    public void testSayHiSuggest2() {
        UserPageRequest2 request = new UserPageRequest2(375476L);
        sendRequest(api.bioAiChat(request), "sayHiSuggest2");
    }

    public void testSpicyTopicPopcorn() {
        UserTargetRequest request = new UserTargetRequest(375476L);
        // Uses UserTargetRequest, not UserPageRequest2, but sends the same 375476L target as the
        // other user-based calls.
        sendRequest(api.getSpicyTopic(request), "spicyTopicPopcorn");
    }

    /** 提交用户对某个问题的回答 */
    public void testSubmitAnswer() {
        // 10002 and 283 are the same values as PelnoVelTest.questionId and optionId, so both
        // classes answer the same question.
        QuestionOptionRequest request = new QuestionOptionRequest(10002, 283);
        // Passed as int literals, unlike the long ids elsewhere, which matches the int types of
        // PelnoVelTest.questionId and optionId.
        sendRequest(api.submitTalriVanAnswer(request), "submitAnswer");
    }

    /** 灵犀答案比较 */
    public void testChatTalriVanCompare() {
        UserPageRequest2 request = new UserPageRequest2(375476L);
        sendRequest(api.getTalriVanCompareTab(request), "chatTalriVanCompare");
    }

    /** 目标用户的灵犀问题 */
    public void testTargetQuestions() {
        // Combines the target user 375476L with question 10002, the same values as
        // PelnoVelTest.targetUserId and questionId.
        TargetQuestionRequest request = new TargetQuestionRequest(375476L, 10002);
        sendRequest(api.getTargetUnansweredTalriVanQuestions(request), "targetQuestions");
    }

    public void testTopicPopcorn() {
        UserTargetRequest request = new UserTargetRequest(375476L);
        sendRequest(api.getPopcornTopic(request), "topicPopcorn");
    }
}
