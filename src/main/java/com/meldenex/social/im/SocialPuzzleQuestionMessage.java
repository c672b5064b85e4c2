/*
 * Gson-mapped puzzle card with a source, a word list, the puzzle id and a nickname.
 */
package com.meldenex.social.im;

import java.io.Serializable;
import java.util.List;

/**
 * 趣味造句发题卡片
 */
public class SocialPuzzleQuestionMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialPuzzleQuestion";
    public String source = "";
    /**
     * Has no default, so it is null when the JSON omits it.
     */
    public List<String> words;
    public long puzzleId;
    public String nickname = "";
}
