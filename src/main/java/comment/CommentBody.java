/*
 * Request body that carries a comment's text, serialized under the key "content".
 */
package comment;

import com.google.gson.annotations.SerializedName;

public class CommentBody {

    @SerializedName("content")
    public String content;

    public CommentBody(String content) {
        this.content = content;
    }
}
