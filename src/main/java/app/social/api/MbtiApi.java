/*
 * Declares the Retrofit endpoints for MBTI: fetching all questions with options, listing types,
 * getting a user's analysis, saving a chosen type and submitting answers. Calls run only when
 * executed; save, submit and analysis all answer with MbtiResponse.
 */
package app.social.api;

import com.meldenex.social.net.model.request.MbtiAnswersRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.MbtiQuestionResponse;
import com.meldenex.social.net.model.response.MbtiResponse;
import com.meldenex.social.ui.mbti.MbtiDataResponse;
import com.meldenex.social.ui.mbti.TypeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MbtiApi {

    @POST("/api/mbti/getAllQuestionsAndOptions")
    Call<MbtiQuestionResponse> getAllMbtiQuestions();

    /**
     * MbtiDataResponse here and TypeRequest in saveMbti come from the ui.mbti package rather than
     * the net model package.
     */
    @POST("/api/mbti/listMbti")
    Call<MbtiDataResponse> listMbti();

    @POST("/api/mbti/getAnalysis")
    Call<MbtiResponse> getMbtiAnalysis(@Body UserPageRequest2 request);

    @POST("/api/mbti/saveMbti")
    Call<MbtiResponse> saveMbti(@Body TypeRequest request);

    @POST("/api/mbti/submitAnswers")
    Call<MbtiResponse> submitMbtiAnswers(@Body MbtiAnswersRequest request);

    /**
     * The names the mbti screens call: each shares the path and types of its twin above.
     */
    @POST("/api/mbti/getAllQuestionsAndOptions")
    Call<MbtiQuestionResponse> getQuestions();

    /**
     * Despite its name this lists MBTI types like listMbti, and getSocialService below posts a
     * TypeRequest to saveMbti.
     */
    @POST("/api/mbti/listMbti")
    Call<MbtiDataResponse> getUserService();

    @POST("/api/mbti/getAnalysis")
    Call<MbtiResponse> getMbti(@Body UserPageRequest2 request);

    @POST("/api/mbti/saveMbti")
    Call<MbtiResponse> getSocialService(@Body TypeRequest request);
}
