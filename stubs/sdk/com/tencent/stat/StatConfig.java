// Stand-in for StatConfig of the com.tencent.stat statistics service (outside SDK, not available here).
package com.tencent.stat;

public class StatConfig {
    static boolean debugEnable;

    /** In debug mode StatService logs its events at debug level instead of info. */
    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
