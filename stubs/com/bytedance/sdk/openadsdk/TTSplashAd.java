// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** The splash view reports show once on screen and the end of its countdown a few seconds later. */
public final class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = AdPlaceholder.view(context, "开屏广告", 0, 0);
        splashView.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        AdPlaceholder.onAttached(splashView, () -> {
            if (listener != null) listener.onAdShow(splashView, 0);
            AdPlaceholder.MAIN.postDelayed(() -> {
                if (listener != null) listener.onAdTimeOver();
            }, AdPlaceholder.PLAY_MILLIS);
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }
}
