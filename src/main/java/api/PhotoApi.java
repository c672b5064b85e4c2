/*
 * Declares Retrofit calls that return a Call for the caller to enqueue or execute. Every call
 * except getVersionInfo is a POST to a fixed path under /api, resolved against the client's base
 * URL. getVersionInfo instead takes a full URL on each call.
 */
package api;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.request.ActivityRequest;
import com.meldenex.social.net.model.request.AddressRequest;
import com.meldenex.social.net.model.request.EventLogRequest;
import com.meldenex.social.net.model.request.PagingRequest;
import com.meldenex.social.net.model.request.ProfileConfigVersionRequest;
import com.meldenex.social.net.model.request.QuestionIdRequest;
import com.meldenex.social.net.model.request.QuestionRequest;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.ActivityStatusResponse;
import com.meldenex.social.net.model.response.ActivityUserListResponse;
import com.meldenex.social.net.model.response.AddQuestionResponse;
import com.meldenex.social.net.model.response.AddressResponse;
import com.meldenex.social.net.model.response.ApkVersionResponse;
import com.meldenex.social.net.model.response.ConfigsResponse;
import com.meldenex.social.net.model.response.ListQuestionResponse;
import com.meldenex.social.net.model.response.RecommendResponse;
import com.meldenex.social.net.model.response.TipsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Configs, questions, activity sign-up, tips, address, version and event endpoints
 * (ApiClient.getPhotoService()).
 */
public interface PhotoApi {

    /**
     * The configs request carries a ProfileConfigVersionRequest body.
     */
    @POST("/api/system/configs")
    Call<ConfigsResponse> getConfigs(@Body ProfileConfigVersionRequest request);

    /**
     * A POST with no request body.
     */
    @POST("/api/question/list")
    Call<ListQuestionResponse> listQuestions();

    /**
     * Adding takes the question content as a QuestionRequest. Deleting, below, takes only a
     * QuestionIdRequest.
     */
    @POST("/api/question/add")
    Call<AddQuestionResponse> addQuestion(@Body QuestionRequest request);

    @POST("/api/question/delete")
    Call<BaseResponse> deleteQuestion(@Body QuestionIdRequest request);

    /**
     * Status, sign-up and user list all take the same ActivityRequest. Sign-up answers with the
     * status type, so a caller can update its shown state from that reply.
     */
    @POST("/api/activity/status")
    Call<ActivityStatusResponse> getActivityStatus(@Body ActivityRequest request);

    @POST("/api/activity/signUp")
    Call<ActivityStatusResponse> signUpActivity(@Body ActivityRequest request);

    @POST("/api/activity/userList")
    Call<ActivityUserListResponse> getActivityUserList(@Body ActivityRequest request);

    @POST("/api/system/suggestTips")
    Call<TipsResponse> getSuggestTips(@Body SuggestSearchRequest request);

    @POST("/api/system/address")
    Call<AddressResponse> getAddress(@Body AddressRequest request);

    /**
     * Paged: the PagingRequest chooses which page of recommendations comes back.
     */
    @POST("/api/recommend/list")
    Call<RecommendResponse> getRecommendList(@Body PagingRequest request);

    /**
     * Only the common BaseResponse comes back for an event upload.
     */
    @POST("/api/event/upload")
    Call<BaseResponse> uploadEvent(@Body EventLogRequest request);

    /**
     * The version file lives at a full URL of its own, so it is read with GET from that URL.
     */
    @GET
    Call<ApkVersionResponse> getVersionInfo(@Url String url);
}
