/*
 * Gson shape of the fields that every reply of the API carries: the reply's own code, compared
 * with ServerConstants.SUCCESS_CODE, and its message.
 */
package com.elverel.ipl.live.service_response;

import com.google.gson.annotations.SerializedName;

public class ResGeneral {
    @SerializedName("response_code")
    public int responseCode;

    @SerializedName("message")
    public String message;
}
