/*
 * Response whose data is a single puzzle: an id, a nickname, a word list, an answer and a source
 * string.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PuzzleResponse extends BaseResponse {

    @SerializedName("data")
    protected PuzzleData mData;

    @Override
    public PuzzleData getData() {
        return mData;
    }

    /**
     * Plain Gson target; its fields are null or 0 when the JSON omits them.
     */
    public static class PuzzleData {
        @SerializedName("puzzleId")
        public long puzzleId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("words")
        public List<String> words;
        @SerializedName("answer")
        public String answer;
        @SerializedName("source")
        public String source;
    }
}
