/*
 * Retrofit service interface in which each method maps to one POST, sending any request object as
 * the body and parsing the reply into the named response type. Methods return an unexecuted Call,
 * which the caller must execute or enqueue; each Call object can run only once. Paths begin with a
 * slash, so Retrofit resolves them from the host root of the base URL and ignores any path part
 * the base URL carries.
 */
package app.social.api;

import com.meldenex.social.model.RemarkRequest;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.request.AlgoRequest;
import com.meldenex.social.net.model.request.CertificateNumberRequest;
import com.meldenex.social.net.model.request.CertificationRequest;
import com.meldenex.social.net.model.request.CertifyRequest;
import com.meldenex.social.net.model.request.GraduationCertRequest;
import com.meldenex.social.net.model.request.MobileRequest;
import com.meldenex.social.net.model.request.ReasonRequest;
import com.meldenex.social.net.model.request.SmsLoginRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.request.UserReportRequest;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.request.VerifyCodeRequest;
import com.meldenex.social.net.model.response.AvatarAnimResponse;
import com.meldenex.social.net.model.response.AvatarAnimTypeResponse;
import com.meldenex.social.net.model.response.BackgroundResponse;
import com.meldenex.social.net.model.response.HistoryResponse;
import com.meldenex.social.net.model.response.IMLowPriorityUserResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.net.model.response.PuzzleResponse;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.net.model.response.UserInfoResponse;
import com.meldenex.social.net.model.response.VerifyCertifyIdResponse;
import com.meldenex.social.net.model.response.VerifyResultResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Account, login, profile, verification, avatar and report endpoints (ApiClient.getUserService()).
 * The screens and app.test.AccountApiTest call the same endpoint under two names; both names
 * share one path.
 */
public interface UploadApi {

    /**
     * Only the base response type is declared here, so no payload beyond that shape is parsed.
     */
    @POST("/api/user/sendSmsCode")
    Call<BaseResponse> sendVerifyCode(@Body MobileRequest request);

    @POST("/api/user/login")
    Call<UserInfoResponse> login(@Body SmsLoginRequest request);

    /**
     * Takes the same SmsLoginRequest as login and also returns UserInfoResponse; only the path
     * differs.
     */
    @POST("/api/user/loginAndBind")
    Call<UserInfoResponse> loginAndBind(@Body SmsLoginRequest request);

    @POST("/api/user/wechatLogin")
    Call<UserInfoResponse> wechatLogin(@Body VerifyCodeRequest request);

    /**
     * Posts to reGetIMSig with no parameters and parses the reply as UserInfoResponse.
     */
    @POST("/api/user/reGetIMSig")
    Call<UserInfoResponse> getUserInfo();

    @POST("/api/user/profile")
    Call<ProfileUserResponse> getUserProfile(@Body UserPageRequest2 request);

    @POST("/api/user/profileSave")
    Call<ProfileUserResponse> updateProfile(@Body UserProfileRequest request);

    /**
     * Methods without a parameter still send a POST, and Retrofit gives it an empty body.
     */
    @POST("/api/user/backgroundList")
    Call<BackgroundResponse> getBackgrounds();

    @POST("/api/user/history")
    Call<HistoryResponse> history();

    @POST("/api/user/messageLowPriorityUsers")
    Call<IMLowPriorityUserResponse> getLowPriorityUsers();

    @POST("/api/puzzle/generate")
    Call<PuzzleResponse> getPuzzle(@Body UserTargetRequest request);

    @POST("/api/sayHi/check_status")
    Call<SayHiCheckResponse> checkSayHi();

    @POST("/api/user/report")
    Call<BaseResponse> reportUser(@Body UserReportRequest request);

    @POST("/api/user/saveRemark")
    Call<BaseResponse> updateRemark(@Body RemarkRequest request);

    @POST("/api/user/deleteAccount")
    Call<BaseResponse> deleteAccount();

    @POST("/api/user/deleteAccountReason")
    Call<BaseResponse> submitDeleteReason(@Body ReasonRequest request);

    @POST("/api/user/revertPrivacyReason")
    Call<BaseResponse> submitRevertPrivacyReason(@Body ReasonRequest request);

    @POST("/api/verify/certifyId")
    Call<VerifyCertifyIdResponse> getVerifyCertifyId(@Body CertificationRequest request);

    @POST("/api/verify/result")
    Call<VerifyResultResponse> getVerifyResult(@Body CertifyRequest request);

    /**
     * This pairs the same request and response types as certifyId, and realPersonResult likewise
     * matches result, so the caller chooses the flow by method.
     */
    @POST("/api/verify/realPersonCertifyId")
    Call<VerifyCertifyIdResponse> requestCertifyId(@Body CertificationRequest request);

    @POST("/api/verify/realPersonResult")
    Call<VerifyResultResponse> queryVerifyResult(@Body CertifyRequest request);

    @POST("/api/verify/edu")
    Call<BaseResponse> submitGraduationCert(@Body GraduationCertRequest request);

    /**
     * Takes the same GraduationCertRequest as edu; only the path differs.
     */
    @POST("/api/verify/eduNumber")
    Call<BaseResponse> submitGraduationCertNumber(@Body GraduationCertRequest request);

    /**
     * Posts a CertificateNumberRequest to eduForeign.
     */
    @POST("/api/verify/eduForeign")
    Call<BaseResponse> submitCertificateNumber(@Body CertificateNumberRequest request);

    @Multipart
    @POST("/api/avatar/anim")
    Call<AvatarAnimResponse> makeAnimAvatar(@Part MultipartBody.Part file, @Part("origin") RequestBody origin,
                                            @Part("algoId") RequestBody algoId);

    @POST("/api/avatar/animType")
    Call<AvatarAnimTypeResponse> getAvatarAnimTypes();

    /**
     * Sends an AlgoRequest body and expects only the base response.
     */
    @POST("/api/avatar/save")
    Call<BaseResponse> setAvatar(@Body AlgoRequest request);
}
