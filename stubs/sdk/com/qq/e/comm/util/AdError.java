// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.comm.util;

/**
 * Error handed to the failure callbacks: a code and a readable message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
