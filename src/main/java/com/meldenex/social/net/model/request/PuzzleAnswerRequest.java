/*
 * Request body pairing a long puzzle id with an answer string, serialized as puzzleId and answer.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class PuzzleAnswerRequest {
    @SerializedName("puzzleId")
    final long puzzleId;

    @SerializedName("answer")
    final String answer;

    public PuzzleAnswerRequest(long puzzleId, String answer) {
        this.puzzleId = puzzleId;
        this.answer = answer;
    }
}
