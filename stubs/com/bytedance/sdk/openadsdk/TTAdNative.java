// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import java.util.Collections;
import java.util.List;

/** Each load answers on the main thread with one ad, or with an error while the SDK is not initialised. */
public final class TTAdNative {
    static final int ERROR_NOT_INIT = 4000;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /**
     * Any ad count set on the slot is ignored, so exactly one ad always comes back, whereas the
     * SDK may return several when more than one is asked for.
     */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        answer(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))),
                () -> listener.onError(ERROR_NOT_INIT, "sdk not initialised"));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        // The load callback and both cached callbacks run together in one post, unlike the SDK,
        // where caching follows the video download.
        answer(() -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, () -> listener.onError(ERROR_NOT_INIT, "sdk not initialised"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, () -> listener.onError(ERROR_NOT_INIT, "sdk not initialised"));
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        answer(() -> listener.onSplashAdLoad(new TTSplashAd(context)),
                () -> listener.onError(ERROR_NOT_INIT, "sdk not initialised"));
    }

    private static void answer(Runnable loaded, Runnable failed) {
        AdPlaceholder.MAIN.post(TTAdSdk.isInitSuccess() ? loaded : failed);
    }
}
