package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;

/**
 * Outcome of a call to another application: whether it succeeded and why not.
 */
public class ResponseResult {

    private boolean success;
    private String message;
    private AuthorizationVO authInfo;

    /**
     * Leaves success false and message null.
     */
    public ResponseResult() {
    }

    public ResponseResult(boolean success) {
        this.success = success;
    }

    /**
     * message is kept as given, null included.
     */
    public ResponseResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * ok and fail set only success and message. No constructor fills authInfo, so it stays null
     * until setAuthInfo is called.
     */
    public static ResponseResult ok(String message) {
        return new ResponseResult(true, message);
    }

    public static ResponseResult fail(String message) {
        return new ResponseResult(false, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AuthorizationVO getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthorizationVO authInfo) {
        this.authInfo = authInfo;
    }
}
