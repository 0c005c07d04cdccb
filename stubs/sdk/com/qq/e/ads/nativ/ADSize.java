// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.nativ;

/**
 * Size of an express ad view, in layout units: -1 fills the parent, -2 wraps the content.
 */
public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
