// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Shows a full-screen placeholder that plays for a few seconds, completes and closes. */
public final class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        AdPlaceholder.play(activity, "全屏广告", l::onAdShow, l::onVideoComplete, l::onAdClose);
    }
}
