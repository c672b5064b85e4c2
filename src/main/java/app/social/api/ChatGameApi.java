/*
 * Declares the Retrofit endpoints for the popcorn and spicy-topic games, AI chat suggestions,
 * puzzle and opening-question answers, chat-user recommendations, say-hi message templates and
 * TalriVan questions. Each method only builds a Call; nothing goes out until the caller runs
 * execute() or enqueue(), and a Call runs once, so a retry needs clone(). Every endpoint is a
 * POST; a @Body object is serialized by the converter the Retrofit instance was built with, and
 * the methods without one send no request object. The lower block maps further names onto the same
 * paths, so several methods can reach one endpoint.
 */
package app.social.api;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.request.PelnoVelRequest;
import com.meldenex.social.net.model.request.ContentRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.TopicAnswerRequest;
import com.meldenex.social.net.model.request.PuzzleAnswerRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.MessageIdRequest;
import com.meldenex.social.net.model.request.StyleFeedbackRequest;
import com.meldenex.social.net.model.request.TargetQuestionRequest;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.request.StyleRequest;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.net.model.request.QuestionAnswerRequest;
import com.meldenex.social.net.model.response.AddSayHiMsgResponse;
import com.meldenex.social.net.model.response.AiSuggestResponse;
import com.meldenex.social.net.model.response.AiSuggestResponse2;
import com.meldenex.social.net.model.response.ChatTalriVanCompareResponse;
import com.meldenex.social.net.model.response.TalriVanCommonResponse;
import com.meldenex.social.net.model.response.TalriVanCompareAnswerResponse;
import com.meldenex.social.net.model.response.TalriVanQuestionResponse;
import com.meldenex.social.net.model.response.ListSayHiMsgResponse;
import com.meldenex.social.net.model.response.RecommendResponse;
import com.meldenex.social.net.model.response.TopicPopcornResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API service interface for chat games, AI chat, say-hi messages and TalriVan questions.
 */
public interface ChatGameApi {

    /**
     * Popcorn and spicy-topic use the same types for fetching (UserTargetRequest in,
     * TopicPopcornResponse out) and for recording (TopicAnswerRequest in, BaseResponse out), so
     * the path prefix alone picks the game.
     */
    @POST("/api/popcorn/getTopicV2")
    Call<TopicPopcornResponse> getPopcornTopic(@Body UserTargetRequest request);

    /**
     * Record calls answer with a bare BaseResponse and carry no result type of their own.
     */
    @POST("/api/popcorn/recordAnswer")
    Call<BaseResponse> recordPopcornAnswer(@Body TopicAnswerRequest request);

    @POST("/api/spicy-topic/getTopicV2")
    Call<TopicPopcornResponse> getSpicyTopic(@Body UserTargetRequest request);

    @POST("/api/spicy-topic/recordAnswer")
    Call<BaseResponse> recordSpicyTopicAnswer(@Body TopicAnswerRequest request);

    /**
     * Four AI chat endpoints return AiSuggestResponse2 and differ by request: UserPageRequest2
     * here and in bioAiChat, MomentIdRequest for momentAiChat and PelnoVelRequest for
     * pelnoVelAiChat.
     */
    @POST("/api/aiChat/liingxi-ai-chat")
    Call<AiSuggestResponse2> talriVanAiChat(@Body UserPageRequest2 request);

    @POST("/api/aiChat/bio-ai-chat")
    Call<AiSuggestResponse2> bioAiChat(@Body UserPageRequest2 request);

    /**
     * Both suggest and recordChatSession answer with AiSuggestResponse, not AiSuggestResponse2;
     * the suggestion takes a StyleRequest and the session record a StyleFeedbackRequest.
     */
    @POST("/api/aiChat/suggest")
    Call<AiSuggestResponse> suggestAiChat(@Body StyleRequest request);

    @POST("/api/aiChat/recordChatSession")
    Call<AiSuggestResponse> recordAiChatSession(@Body StyleFeedbackRequest request);

    @POST("/api/puzzle/recordAnswer")
    Call<BaseResponse> recordPuzzleAnswer(@Body PuzzleAnswerRequest request);

    /**
     * Takes no body; the recommended users come back inside RecommendResponse.
     */
    @POST("/api/recommand/recommand_chat_user")
    Call<RecommendResponse> recommendChatUsers();

    /**
     * The say-hi calls form a list, add, select and delete set: add takes a ContentRequest and
     * returns AddSayHiMsgResponse, while select and delete both name the message by
     * MessageIdRequest.
     */
    @POST("/api/hello_messages/list_messages")
    Call<ListSayHiMsgResponse> listSayHiMessages();

    @POST("/api/hello_messages/add_message")
    Call<AddSayHiMsgResponse> addSayHiMessage(@Body ContentRequest request);

    /**
     * Shares MessageIdRequest with delete, so the path is all that tells a selection from a
     * removal; swapping the two annotations would delete a message instead of selecting it.
     */
    @POST("/api/hello_messages/record_selection")
    Call<BaseResponse> recordSayHiSelection(@Body MessageIdRequest request);

    @POST("/api/hello_messages/delete_message")
    Call<BaseResponse> deleteSayHiMessage(@Body MessageIdRequest request);


    /**
     * Answered and unanswered share TalriVanQuestionResponse; only the path separates the two lists.
     */
    @POST("/api/talrivan_questions/answered")
    Call<TalriVanQuestionResponse> getAnsweredTalriVanQuestions();

    @POST("/api/talrivan_questions/unanswered")
    Call<TalriVanQuestionResponse> getUnansweredTalriVanQuestions();
    /**
     * A body-less POST answered with TalriVanCommonResponse.
     */
    @POST("/api/talrivan_questions/talrivan_user")
    Call<TalriVanCommonResponse> getTalriVanUser();

    /**
     * The tab and compare_answered_v2 paths both take UserPageRequest2 but return different types,
     * the tab response and the answer comparison.
     */
    @POST("/api/talrivan_questions/tab")
    Call<ChatTalriVanCompareResponse> getTalriVanCompareTab(@Body UserPageRequest2 request);

    @POST("/api/talrivan_questions/compare_answered_v2")
    Call<TalriVanCompareAnswerResponse> getAnsweredTalriVanCompare(@Body UserPageRequest2 request);

    /**
     * Unlike the body-less unanswered call, this one takes a TargetQuestionRequest while reusing
     * TalriVanQuestionResponse.
     */
    @POST("/api/talrivan_questions/target_unanswered")
    Call<TalriVanQuestionResponse> getTargetUnansweredTalriVanQuestions(@Body TargetQuestionRequest request);

    /**
     * The one TalriVan write; submitOption and modifyAnswer below post the same
     * QuestionOptionRequest to this path.
     */
    @POST("/api/talrivan_questions/submit_answer")
    Call<BaseResponse> submitTalriVanAnswer(@Body QuestionOptionRequest request);

    /**
     * Opening-question answers use QuestionAnswerRequest, a different type from the
     * QuestionOptionRequest of TalriVan answers.
     */
    @POST("/api/opening_questions/recordAnswer")
    Call<BaseResponse> recordOpeningQuestionAnswer(@Body QuestionAnswerRequest request);


    @POST("/api/moment/ai-chat")
    Call<AiSuggestResponse2> momentAiChat(@Body MomentIdRequest request);


    @POST("/api/blind-box/ai-chat")
    Call<AiSuggestResponse2> pelnoVelAiChat(@Body PelnoVelRequest request);

    /*
     * The names the chat, say-hi and talrivan screens call: each shares the path and types of its
     * twin above.
     */
    @POST("/api/popcorn/getTopicV2")
    Call<TopicPopcornResponse> getPopcornTopics(@Body UserTargetRequest request);

    /**
     * A third name for popcorn getTopicV2, next to getPopcornTopic and getPopcornTopics.
     */
    @POST("/api/popcorn/getTopicV2")
    Call<TopicPopcornResponse> getTopicPopcorn(@Body UserTargetRequest request);

    @POST("/api/popcorn/recordAnswer")
    Call<BaseResponse> submitPopcornAnswer(@Body TopicAnswerRequest request);

    @POST("/api/spicy-topic/getTopicV2")
    Call<TopicPopcornResponse> getSpicyTopics(@Body UserTargetRequest request);

    /**
     * getSpicyTopic, getSpicyTopics and this method all post to spicy-topic getTopicV2.
     */
    @POST("/api/spicy-topic/getTopicV2")
    Call<TopicPopcornResponse> getSpicyTopicPopcorn(@Body UserTargetRequest request);

    @POST("/api/spicy-topic/recordAnswer")
    Call<BaseResponse> submitSpicyAnswer(@Body TopicAnswerRequest request);

    /**
     * The liingxi-ai-chat path serves both talriVanAiChat and this name.
     */
    @POST("/api/aiChat/liingxi-ai-chat")
    Call<AiSuggestResponse2> getTalriVanSuggests(@Body UserPageRequest2 request);

    @POST("/api/aiChat/bio-ai-chat")
    Call<AiSuggestResponse2> getChatSuggests(@Body UserPageRequest2 request);

    @POST("/api/aiChat/suggest")
    Call<AiSuggestResponse> getAiSuggest(@Body StyleRequest request);

    /**
     * Posts the style feedback to recordChatSession, exactly as recordAiChatSession does.
     */
    @POST("/api/aiChat/recordChatSession")
    Call<AiSuggestResponse> submitStyleFeedback(@Body StyleFeedbackRequest request);

    @POST("/api/puzzle/recordAnswer")
    Call<BaseResponse> submitPuzzleAnswer(@Body PuzzleAnswerRequest request);

    /**
     * getRecommend, getRecommendUsers and recommendChatUsers all reach recommand_chat_user.
     */
    @POST("/api/recommand/recommand_chat_user")
    Call<RecommendResponse> getRecommend();

    @POST("/api/recommand/recommand_chat_user")
    Call<RecommendResponse> getRecommendUsers();

    @POST("/api/hello_messages/list_messages")
    Call<ListSayHiMsgResponse> listSayHi();

    @POST("/api/hello_messages/add_message")
    Call<AddSayHiMsgResponse> addSayHi(@Body ContentRequest request);

    /**
     * Despite its name, posts to record_selection just as recordSayHiSelection does.
     */
    @POST("/api/hello_messages/record_selection")
    Call<BaseResponse> setSayHiDefault(@Body MessageIdRequest request);

    @POST("/api/hello_messages/delete_message")
    Call<BaseResponse> deleteSayHi(@Body MessageIdRequest request);

    /**
     * The answer screen calls this name; it lists the questions still to answer.
     */
    @POST("/api/talrivan_questions/unanswered")
    Call<TalriVanQuestionResponse> getTalriVanQuestions();

    /**
     * A third name for the unanswered list, besides getUnansweredTalriVanQuestions and
     * getTalriVanQuestions.
     */
    @POST("/api/talrivan_questions/unanswered")
    Call<TalriVanQuestionResponse> getQuestions();

    @POST("/api/talrivan_questions/talrivan_user")
    Call<TalriVanCommonResponse> getTalriVanCommon();

    @POST("/api/talrivan_questions/tab")
    Call<ChatTalriVanCompareResponse> getTalriVanCompare(@Body UserPageRequest2 request);

    @POST("/api/talrivan_questions/compare_answered_v2")
    Call<TalriVanCompareAnswerResponse> getCompareAnswers(@Body UserPageRequest2 request);

    @POST("/api/talrivan_questions/target_unanswered")
    Call<TalriVanQuestionResponse> getTargetQuestion(@Body TargetQuestionRequest request);

    /**
     * submitOption and modifyAnswer send the same QuestionOptionRequest to submit_answer, so on
     * the client side they differ only by name.
     */
    @POST("/api/talrivan_questions/submit_answer")
    Call<BaseResponse> submitOption(@Body QuestionOptionRequest request);

    @POST("/api/talrivan_questions/submit_answer")
    Call<BaseResponse> modifyAnswer(@Body QuestionOptionRequest request);

    /**
     * Posts to opening_questions recordAnswer, like recordOpeningQuestionAnswer.
     */
    @POST("/api/opening_questions/recordAnswer")
    Call<BaseResponse> submitInterestAnswer(@Body QuestionAnswerRequest request);

    /**
     * Same path and types as momentAiChat.
     */
    @POST("/api/moment/ai-chat")
    Call<AiSuggestResponse2> getMomentSuggests(@Body MomentIdRequest request);

    /**
     * Same path and types as pelnoVelAiChat.
     */
    @POST("/api/blind-box/ai-chat")
    Call<AiSuggestResponse2> getPelnoVelSuggests(@Body PelnoVelRequest request);
}
