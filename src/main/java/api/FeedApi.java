/*
 * Declares the Retrofit calls for the box feature. Each returns a Call that the caller enqueues or
 * executes. Every call is a POST under /api/blind-box. Both open calls and answerQuestion share
 * one response type. publish is the only multipart call: it pairs photo parts with a data part.
 */
package api;

import com.meldenex.social.net.model.request.MomentCreateRequest;
import com.meldenex.social.net.model.request.PelnoVelIdRequest;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.net.model.response.ImRecommendPelnoVelResponse;
import com.meldenex.social.net.model.response.PelnoVelJobResponse;
import com.meldenex.social.net.model.response.PelnoVelOpenResponse2;
import com.meldenex.social.net.model.response.PelnoVelPublishResponse;
import com.meldenex.social.net.model.response.PelnoVelRemainCntResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * PelnoVel (blind box) endpoints (ApiClient.getFeedService()), under the names the pelnovel
 * screens call.
 */
public interface FeedApi {

    /** Opens a random box. */
    @POST("/api/blind-box/open")
    Call<PelnoVelOpenResponse2> openPelnoVel();

    /** Opens the box with the given id. */
    @POST("/api/blind-box/openWithId")
    Call<PelnoVelOpenResponse2> openPelnoVelWithId(@Body PelnoVelIdRequest request);

    /** How many boxes are left to open today. */
    @POST("/api/blind-box/remainCnt")
    Call<PelnoVelRemainCntResponse> getPelnoVelRemainCnt();

    /**
     * Answering returns the same open response type that the open calls return.
     */
    @POST("/api/blind-box/answerTalriVan")
    Call<PelnoVelOpenResponse2> answerQuestion(@Body QuestionOptionRequest request);

    /**
     * No request body is sent.
     */
    @POST("/api/blind-box/imRecommend")
    Call<ImRecommendPelnoVelResponse> getImRecommendPelnoVel();

    /**
     * A POST with no body that fetches the job list.
     */
    @POST("/api/blind-box/jobs")
    Call<PelnoVelJobResponse> getPelnoVelJobs();

    /**
     * Photos go as ready-built MultipartBody.Part entries, each carrying its own name. The request
     * object becomes a part named data, encoded by the client's configured converter.
     */
    @Multipart
    @POST("/api/blind-box/publish")
    Call<PelnoVelPublishResponse> publishPelnoVel(@Part List<MultipartBody.Part> photos,
                                                  @Part("data") MomentCreateRequest request);
}
