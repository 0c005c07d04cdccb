// Stand-in for TTAdNative of the bytedance openadsdk (outside SDK, not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Every load answers on the main looper after it returns: onError when the app id or the code id
 * is missing, otherwise a placeholder ad.
 */
public class TTAdNative {
    private static final int ERROR_NO_ID = -1;
    private static final String ERROR_NO_ID_MSG = "app id or code id is empty";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    /**
     * Nothing is requested from a server, so a load fails only when the app id or the code id is
     * empty, null or "0", and then with this stub's fixed code and message.
     */
    private boolean missing(AdSlot slot) {
        return StandIn.missing(TTAdSdk.appId) || StandIn.missing(slot.codeId);
    }

    /** The banner shows as soon as the listener has it, so onAdShow follows onBannerAdLoad. */
    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        final boolean failed = missing(slot);
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onError(ERROR_NO_ID, ERROR_NO_ID_MSG);
                    return;
                }
                TTBannerAd ad = new TTBannerAd(context);
                listener.onBannerAdLoad(ad);
                ad.shown();
            }
        });
    }

    public void loadInteractionAd(AdSlot slot, final InteractionAdListener listener) {
        final boolean failed = missing(slot);
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onError(ERROR_NO_ID, ERROR_NO_ID_MSG);
                } else {
                    listener.onInteractionAdLoad(new TTInteractionAd());
                }
            }
        });
    }

    /** The answer comes at once, so the fetch timeout never runs out and onTimeout is not called. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean failed = missing(slot);
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onError(ERROR_NO_ID, ERROR_NO_ID_MSG);
                    return;
                }
                TTSplashAd ad = new TTSplashAd(context);
                listener.onSplashAdLoad(ad);
                ad.shown();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean failed = missing(slot);
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onError(ERROR_NO_ID, ERROR_NO_ID_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // Cached follows load at once, as there is no video to download.
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final boolean failed = missing(slot);
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onError(ERROR_NO_ID, ERROR_NO_ID_MSG);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
