/*
 * Gson response that narrows getData to the personality result under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MbtiResponse extends BaseResponse {

	@SerializedName("data")
	protected MbtiData mData;

	@Override
	public MbtiData getData() {
		return mData;
	}
}
