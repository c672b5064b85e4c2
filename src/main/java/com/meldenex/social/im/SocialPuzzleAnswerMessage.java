/*
 * Gson-mapped reply card holding an answer sentence and the id of its puzzle.
 */
package com.meldenex.social.im;

import java.io.Serializable;

/**
 * 趣味造句回复卡片
 */
public class SocialPuzzleAnswerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String businessID = "socialPuzzleAnswer";

    public String answer = "";

    public long puzzleId;
}
