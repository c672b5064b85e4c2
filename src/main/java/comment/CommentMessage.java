/*
 * Like-message data extended with the comment it refers to, read from the "comment" key and
 * possibly absent.
 */
package comment;

import androidx.annotation.Nullable;

import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.google.gson.annotations.SerializedName;

public class CommentMessage extends LikeMessageData {


    @SerializedName("comment")
    @Nullable
    public CommentData mComment;

}
