// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
