package com.garrora.stubs.server;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * A refused request: the HTTP status and the envelope's error_code and error_msg.
 */
public class ApiError extends Exception {

    final int httpStatus;
    final int code;

    public ApiError(int httpStatus, int code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    /** A refusal answered with HTTP 200 and the code in the envelope, as the app's result codes are. */
    public static ApiError result(int code, String message) {
        return new ApiError(200, code, message);
    }
}
