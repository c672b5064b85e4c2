/*
 * Gson model holding a list of job items read from "taskItems".
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PelnoVelJobData {
    @SerializedName("taskItems")
    public List<PelnoVelJobItem> jobs;
}
