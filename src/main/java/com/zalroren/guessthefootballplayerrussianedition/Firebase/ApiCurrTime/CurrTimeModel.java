/*
 * Holds the JSON reply of the time request. Gson fills the status, message and formatted fields by
 * their serialized names, and callers read them through the getters.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiCurrTime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrTimeModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Gson leaves this null when the reply has no formatted field.
     */
    @SerializedName("formatted")
    @Expose
    private String formatted;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFormatted() {
        return formatted;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }
}
