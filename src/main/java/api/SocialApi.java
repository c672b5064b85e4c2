/*
 * Declares Retrofit calls for album listing, upload, deletion and ordering, and for the album
 * exchange between two users. Listing, upload and deletion all answer with ProfileUserResponse, so
 * a caller can refresh the album from any of these replies. The three exchange calls all take
 * UserPairRequest.
 */
package api;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.request.FileNameRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.UserPairRequest;
import com.meldenex.social.net.model.response.ExchangeAlbumStatusResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.profile.self.AlbumOrderData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Album and album-exchange endpoints (ApiClient.getSocialService()).
 */
public interface SocialApi {

    @POST("/api/album/list")
    Call<ProfileUserResponse> getProfileUser(@Body UserPageRequest2 request);

    /**
     * Multipart: the file part carries its own name and data, and the description goes as a
     * separate RequestBody part named description.
     */
    @Multipart
    @POST("/api/album/upload2")
    Call<ProfileUserResponse> uploadAlbumPhoto(@Part MultipartBody.Part file, @Part("description") RequestBody description);

    @POST("/api/album/delete")
    Call<ProfileUserResponse> deleteAlbumPhoto(@Body FileNameRequest request);

    /**
     * Sends the new order as AlbumOrderData; only a BaseResponse comes back.
     */
    @POST("/api/album/saveOrder")
    Call<BaseResponse> updateAlbumOrder(@Body AlbumOrderData request);

    /**
     * The request, agree and status calls all identify the same two users with a UserPairRequest.
     */
    @POST("/api/album/exchangeRequest")
    Call<BaseResponse> sendExchangeAlbumRequest(@Body UserPairRequest request);

    @POST("/api/album/exchange")
    Call<BaseResponse> agreeExchangeAlbum(@Body UserPairRequest request);

    @POST("/api/album/exchangeRequestStatus")
    Call<ExchangeAlbumStatusResponse> getExchangeAlbumStatus(@Body UserPairRequest request);
}
