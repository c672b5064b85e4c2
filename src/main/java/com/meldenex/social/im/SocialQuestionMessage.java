/*
 * Gson-mapped question list card with a title, the questions and a flag for a question-set button.
 */
package com.meldenex.social.im;

import java.io.Serializable;
import java.util.List;

public class SocialQuestionMessage implements Serializable {

    public final String businessID = "socialQuestion";
    public String title = "";
    public List<String> questions;
    public boolean showQuestionSetBtn;

}
