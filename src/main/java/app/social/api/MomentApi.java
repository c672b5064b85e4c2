/*
 * Declares the Retrofit endpoints for moments: preview and publish, feeds and topic listings,
 * likes, follows, comments, reports, unread counts and say-hi status checks, plus history and
 * album calls at the end. Each method only builds a Call, which runs once on execute() or
 * enqueue(). Many list calls page through a PageRequest or a variant such as TabPageRequest,
 * TopicPageRequest or UserPageRequest, while like, unlike, delete and fetch-by-id pass a
 * MomentIdRequest. The two multipart calls pair file parts with a converter-serialized data part,
 * and the lower block reaches many paths under second names.
 */
package app.social.api;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.PhotoResponse;
import com.meldenex.social.net.model.request.CommentCreateRequest;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.DislikeRequest;
import com.meldenex.social.net.model.request.FileNameRequest;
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
import com.meldenex.social.net.model.response.CommentListResponse;
import com.meldenex.social.net.model.response.CommentMessageResponse;
import com.meldenex.social.net.model.response.FollowMessageListResponse;
import com.meldenex.social.net.model.response.HistoryResponse;
import com.meldenex.social.net.model.response.LikeMessageListResponse;
import com.meldenex.social.net.model.response.MessageHistoryResponse;
import com.meldenex.social.net.model.response.MomentAddCommentResponse;
import com.meldenex.social.net.model.response.MomentListResponse;
import com.meldenex.social.net.model.response.MomentRecommendResponse;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.net.model.response.NearByResponse;
import com.meldenex.social.net.model.response.NewMomentListResponse;
import com.meldenex.social.net.model.response.NewMsgCntResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.net.model.response.TopicDetailResponse;
import com.meldenex.social.net.model.response.TopicResponse;
import com.meldenex.social.net.model.response.TopicResponse2;
import com.meldenex.social.net.model.response.UploadAlbumResponse;

import comment.CommentBody;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MomentApi {

    /**
     * Posts a CommentBody and gets a PhotoResponse back; createTextImage reaches the same path.
     */
    @POST("/api/moment/preview")
    Call<PhotoResponse> previewMoment(@Body CommentBody commentBody);

    /**
     * Each list element becomes its own part, so zero or several files can go with one publish;
     * the request under the part name "data" is turned into a body by the Retrofit converter, not
     * sent as a file.
     */
    @Multipart
    @POST("/api/moment/publish")
    Call<MomentResponse> publishMoment(@Part List<MultipartBody.Part> fileUrlBody,
                                   @Part("data") MomentPublishRequest request);

    /**
     * Only this feed takes a TabPageRequest; the same-city, followed and recommend_v2 feeds take a
     * plain PageRequest.
     */
    @POST("/api/moment/recommend_moment_tab")
    Call<MomentListResponse> listRecommendedMomentsTab(@Body TabPageRequest request);

    /**
     * Returns NearByResponse rather than the MomentListResponse of the tab and followed feeds.
     */
    @POST("/api/moment/same_city_moment")
    Call<NearByResponse> listSameCityMoments(@Body PageRequest request);

    @POST("/api/moment/topic_tab")
    Call<TopicResponse2> getMomentTopicTab(@Body PageRequest request);


    @POST("/api/moment/get_moment_by_id")
    Call<MomentResponse> getMomentById(@Body MomentIdRequest request);

    /**
     * Answers with the unread moments in NewMomentListResponse; getUnreadMomentCount gives just
     * the count.
     */
    @POST("/api/moment/get_unread_moment")
    Call<NewMomentListResponse> getUnreadMoments(@Body PageRequest request);

    @POST("/api/moment/follow_moment")
    Call<MomentListResponse> listFollowedMoments(@Body PageRequest request);

    /**
     * received_like and like_moment share LikeMessageListResponse and PageRequest, so likes
     * received and moments liked are told apart by path alone.
     */
    @POST("/api/moment/received_like")
    Call<LikeMessageListResponse> listReceivedLikes(@Body PageRequest request);

    @POST("/api/moment/like_moment")
    Call<LikeMessageListResponse> listLikedMoments(@Body PageRequest request);

    /**
     * received_comment and comments both return CommentMessageResponse for a PageRequest.
     */
    @POST("/api/moment/received_comment")
    Call<CommentMessageResponse> listReceivedComments(@Body PageRequest request);

    @POST("/api/moment/comments")
    Call<CommentMessageResponse> listMomentComments(@Body PageRequest request);


    /**
     * The three follow lists share FollowMessageListResponse and PageRequest and are separated
     * only by path.
     */
    @POST("/api/moment/followers")
    Call<FollowMessageListResponse> listFollowers(@Body PageRequest request);

    @POST("/api/moment/followedByMe")
    Call<FollowMessageListResponse> listFollowedByMe(@Body PageRequest request);

    @POST("/api/moment/followEachOther")
    Call<FollowMessageListResponse> listMutualFollows(@Body PageRequest request);


    /**
     * Visibility changes go through MomentVisibilityRequest and, like the actions below, answer
     * with a bare BaseResponse.
     */
    @POST("/api/moment/update_visibility")
    Call<BaseResponse> updateMomentVisibility(@Body MomentVisibilityRequest request);

    /**
     * follow and unfollow take the same FollowRequest; the path alone sets the direction.
     */
    @POST("/api/moment/unfollow")
    Call<BaseResponse> unfollowUser(@Body FollowRequest request);

    @POST("/api/moment/follow")
    Call<BaseResponse> followUser(@Body FollowRequest request);


    /**
     * Dislike targets the author through DislikeRequest, while report takes a MomentReportRequest.
     */
    @POST("/api/moment/moment_author_dislike")
    Call<BaseResponse> dislikeMomentAuthor(@Body DislikeRequest request);

    @POST("/api/moment/report")
    Call<BaseResponse> reportMoment(@Body MomentReportRequest request);

    @POST("/api/moment/delete")
    Call<BaseResponse> deleteMoment(@Body MomentIdRequest request);

    /**
     * like and unlike pass the same MomentIdRequest.
     */
    @POST("/api/moment/like")
    Call<BaseResponse> likeMoment(@Body MomentIdRequest request);

    @POST("/api/moment/unlike")
    Call<BaseResponse> unlikeMoment(@Body MomentIdRequest request);

    /**
     * The say-hi checks take no body and return SayHiCheckResponse; the v2 comment and moment
     * checks below are separate paths from this one.
     */
    @POST("/api/sayHi/moment_status")
    Call<SayHiCheckResponse> getSayHiMomentStatus();

    // *****************************************************************
    // ********** Moment Comment 接口
    // *****************************************************************
    @Multipart
    @POST("/api/moment/add_comment")
    Call<MomentAddCommentResponse> addComment(
            @Part MultipartBody.Part filePart, // 参数1：文件
            @Part("data") CommentCreateRequest dataPart // 参数2：JSON 数据
    );

    /**
     * A moment's comments are fetched by MomentIdRequest; delete, like and unlike then name a
     * comment by CommentIdRequest, and report uses ReportCommentRequest.
     */
    @POST("/api/moment/comment_list")
    Call<CommentListResponse> listComments(@Body MomentIdRequest request);

    @POST("/api/moment/delete_comment")
    Call<BaseResponse> deleteComment(@Body CommentIdRequest request);

    @POST("/api/moment/report_comment")
    Call<BaseResponse> reportComment(@Body ReportCommentRequest request);

    /**
     * like_comment and unlike_comment share CommentIdRequest.
     */
    @POST("/api/moment/like_comment")
    Call<BaseResponse> likeComment(@Body CommentIdRequest request);

    @POST("/api/moment/unlike_comment")
    Call<BaseResponse> unlikeComment(@Body CommentIdRequest request);


    @POST("/api/sayHi/moment_comment_status_v2")
    Call<SayHiCheckResponse> getSayHiCommentStatusV2();

    @POST("/api/sayHi/moment_status_v2")
    Call<SayHiCheckResponse> getSayHiMomentStatusV2();

    /**
     * unread_count and unread_moment_count both return NewMsgCntResponse.
     */
    @POST("/api/moment/unread_count")
    Call<NewMsgCntResponse> getUnreadCount();

    @POST("/api/moment/unread_moment_count")
    Call<NewMsgCntResponse> getUnreadMomentCount();

    /**
     * Posts a MomentUserRequest and gets a BaseResponse; reportChatEnter reaches the same path.
     */
    @POST("/api/moment/send_summary")
    Call<BaseResponse> sendMomentSummary(@Body MomentUserRequest request);

    //moment/topic_moment
    @POST("/api/moment/topic_moment")
    Call<TopicDetailResponse> getTopicMoments(@Body TopicPageRequest request);

    /**
     * list_topic and recommend_topic take no body and return TopicResponse, the type suggest_topic
     * also returns for a search.
     */
    @POST("/api/moment/list_topic")
    Call<TopicResponse> listTopics();

    @POST("/api/moment/recommend_topic")
    Call<TopicResponse> listRecommendedTopics();

    /**
     * Returns MomentRecommendResponse, a different type from the MomentListResponse of
     * recommend_moment_tab.
     */
    @POST("/api/moment/recommend_moment_v2")
    Call<MomentRecommendResponse> recommendMomentsV2(@Body PageRequest request);

    /**
     * Takes UserPageRequest, not the UserPageRequest2 used by the chat and MBTI endpoints.
     */
    @POST("/api/moment/list_with_comments")
    Call<MomentListResponse> listMomentsWithComments(@Body UserPageRequest request);

    /**
     * Takes a LastMessageRequest and returns MessageHistoryResponse.
     */
    @POST("/api/moment/unread_details")
    Call<MessageHistoryResponse> getUnreadMomentDetails(@Body LastMessageRequest request);

    // 获取推荐主题
    @POST("/api/moment/suggest_topic")
    Call<TopicResponse> suggestTopics(@Body SuggestSearchRequest request);

    /*
     * The names the moment screens call: each shares the path and types of its twin above.
     */
    @POST("/api/moment/preview")
    Call<PhotoResponse> createTextImage(@Body CommentBody commentBody);

    @POST("/api/moment/recommend_moment_v2")
    Call<MomentRecommendResponse> getRecommendMoments(@Body PageRequest request);

    @POST("/api/moment/same_city_moment")
    Call<NearByResponse> getNearByMoments(@Body PageRequest request);

    /**
     * getTopicList is overloaded: with a PageRequest it posts to topic_tab for TopicResponse2, and
     * with no argument it posts to list_topic for TopicResponse.
     */
    @POST("/api/moment/topic_tab")
    Call<TopicResponse2> getTopicList(@Body PageRequest request);

    /**
     * getMomentDetail, getMoment and getMomentById all post to get_moment_by_id.
     */
    @POST("/api/moment/get_moment_by_id")
    Call<MomentResponse> getMomentDetail(@Body MomentIdRequest request);

    @POST("/api/moment/get_moment_by_id")
    Call<MomentResponse> getMoment(@Body MomentIdRequest request);

    @POST("/api/moment/get_unread_moment")
    Call<NewMomentListResponse> getNewMomentList(@Body PageRequest request);

    @POST("/api/moment/received_like")
    Call<LikeMessageListResponse> getLikeReceivedList(@Body PageRequest request);

    @POST("/api/moment/like_moment")
    Call<LikeMessageListResponse> getLikePostedList(@Body PageRequest request);

    @POST("/api/moment/received_comment")
    Call<CommentMessageResponse> getReceivedComments(@Body PageRequest request);

    @POST("/api/moment/comments")
    Call<CommentMessageResponse> getSentComments(@Body PageRequest request);

    @POST("/api/moment/followers")
    Call<FollowMessageListResponse> getFollowMeList(@Body PageRequest request);

    @POST("/api/moment/followedByMe")
    Call<FollowMessageListResponse> getIFollowList(@Body PageRequest request);

    @POST("/api/moment/followEachOther")
    Call<FollowMessageListResponse> getFollowEachList(@Body PageRequest request);

    /**
     * Same path and FollowRequest as unfollowUser.
     */
    @POST("/api/moment/unfollow")
    Call<BaseResponse> cancelFollow(@Body FollowRequest request);

    @POST("/api/moment/follow")
    Call<BaseResponse> follow(@Body FollowRequest request);

    @POST("/api/moment/moment_author_dislike")
    Call<BaseResponse> dislikeMoment(@Body DislikeRequest request);

    @POST("/api/moment/like")
    Call<BaseResponse> like(@Body MomentIdRequest request);

    @POST("/api/moment/unlike")
    Call<BaseResponse> cancelLike(@Body MomentIdRequest request);

    /**
     * Targets moment_status_v2, not the moment_status path of getSayHiMomentStatus.
     */
    @POST("/api/sayHi/moment_status_v2")
    Call<SayHiCheckResponse> checkSayHi();

    @POST("/api/moment/comment_list")
    Call<CommentListResponse> getCommentList(@Body MomentIdRequest request);

    /**
     * Same path as unlikeComment; likeComment has no second name.
     */
    @POST("/api/moment/unlike_comment")
    Call<BaseResponse> cancelCommentLike(@Body CommentIdRequest request);

    @POST("/api/moment/send_summary")
    Call<BaseResponse> reportChatEnter(@Body MomentUserRequest request);

    @POST("/api/moment/topic_moment")
    Call<TopicDetailResponse> getTopicDetail(@Body TopicPageRequest request);

    @POST("/api/moment/list_topic")
    Call<TopicResponse> getTopicList();

    /**
     * fetchTopicList and the no-argument getTopicList both post to list_topic, while fetchTopics
     * posts to recommend_topic.
     */
    @POST("/api/moment/list_topic")
    Call<TopicResponse> fetchTopicList();

    @POST("/api/moment/recommend_topic")
    Call<TopicResponse> fetchTopics();

    @POST("/api/moment/list_with_comments")
    Call<MomentListResponse> getUserMoments(@Body UserPageRequest request);

    @POST("/api/moment/unread_details")
    Call<MessageHistoryResponse> getMessageHistory(@Body LastMessageRequest request);

    @POST("/api/moment/suggest_topic")
    Call<TopicResponse> searchTopics(@Body SuggestSearchRequest request);

    /*
     * Reached through ApiClient.getService() from the history and album screens; same paths and
     * types as UploadApi.history and SocialApi.deleteAlbumPhoto, and the album upload that answers
     * with the new album entry.
     */
    @POST("/api/user/history")
    Call<HistoryResponse> getHistory();

    /**
     * Deleting answers with ProfileUserResponse rather than a bare BaseResponse.
     */
    @POST("/api/album/delete")
    Call<ProfileUserResponse> deleteAlbum(@Body FileNameRequest request);

    /**
     * The name goes as its own part "name" from the given RequestBody, next to the file part.
     */
    @Multipart
    @POST("/api/album/upload")
    Call<UploadAlbumResponse> uploadAlbum(@Part MultipartBody.Part file, @Part("name") RequestBody name);
}
