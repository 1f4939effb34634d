// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** An express (template) ad: render() reports success with its placeholder view, which reports show once on screen. */
public final class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    private final View view;
    private final AdSlot slot;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = AdPlaceholder.view(context, "广告", slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
        AdPlaceholder.onAttached(view, () -> {
            if (listener != null) listener.onAdShow(view, 0);
        });
    }

    public void setExpressInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    /** The placeholder offers no dislike choice, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        AdPlaceholder.MAIN.post(() -> {
            if (listener != null) listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        });
    }
}
