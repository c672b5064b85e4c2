/*
 * Declares the Retrofit endpoints for the user's emoji collection: uploading an image file, adding
 * one by URL, listing, deleting, moving to the top and searching. Each method returns a Call that
 * does nothing until executed; delete and moveToTop answer with CollectEmojiResponse, the same
 * type the list returns.
 */
package app.social.api;

import com.meldenex.social.net.model.request.EmojiRequest;
import com.meldenex.social.net.model.request.FileUrlRequest;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.AddEmojiResponse;
import com.meldenex.social.net.model.response.CollectEmojiResponse;
import com.meldenex.social.net.model.response.EmojiResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface EmojiApi {
    @Multipart
    @POST("/api/emoji/upload")
    Call<AddEmojiResponse> uploadEmoji(@Part MultipartBody.Part fileUrlBody);

    @POST("/api/emoji/list")
    Call<CollectEmojiResponse> listEmojis();

    @POST("/api/emoji/collect")
    Call<AddEmojiResponse> collectEmoji(@Body FileUrlRequest request);

    @POST("/api/emoji/delete")
    Call<CollectEmojiResponse> deleteEmoji(@Body EmojiRequest request);

    @POST("/api/emoji/moveToTop")
    Call<CollectEmojiResponse> moveEmojiToTop(@Body EmojiRequest request);

    @POST("/api/emoji/searchEmoji")
    Call<EmojiResponse> searchEmoji(@Body SuggestSearchRequest request);

    /**
     * The names the emoji screens call: each shares the path and types of its twin above.
     */
    @Multipart
    @POST("/api/emoji/upload")
    Call<AddEmojiResponse> addEmoji(@Part MultipartBody.Part fileUrlBody);

    /**
     * Overloads the multipart addEmoji: a FileUrlRequest argument picks this method and posts to
     * collect, a MultipartBody.Part picks the upload.
     */
    @POST("/api/emoji/collect")
    Call<AddEmojiResponse> addEmoji(@Body FileUrlRequest request);

    @POST("/api/emoji/list")
    Call<CollectEmojiResponse> getCollectEmoji();

    @POST("/api/emoji/moveToTop")
    Call<CollectEmojiResponse> moveEmojiToHead(@Body EmojiRequest request);

    @POST("/api/emoji/searchEmoji")
    Call<EmojiResponse> searchEmojis(@Body SuggestSearchRequest request);
}
