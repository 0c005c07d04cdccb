// Stand-in for TTAdDislike of the bytedance openadsdk (outside SDK, not available here).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
