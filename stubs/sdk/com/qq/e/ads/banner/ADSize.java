// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
