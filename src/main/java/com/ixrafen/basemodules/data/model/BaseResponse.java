package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of the road map and base host answers: Code 200 is success (403 an expired token)
 * and Result carries the payload. Used raw where the payload is ignored.
 */
public class BaseResponse<T> {

    /**
     * Integer, so a missing Code stays null rather than 0.
     */
    @SerializedName("Code")
    @Expose
    private Integer code;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Gson leaves this null when the answer has no Result.
     */
    @SerializedName("Result")
    @Expose
    private T result;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
