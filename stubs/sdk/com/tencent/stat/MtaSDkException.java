// Stand-in for MtaSDkException of the com.tencent.stat statistics service (outside SDK, not available here).
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
