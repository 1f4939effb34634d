// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: a plain ad service
// that lets com.mall.adlib run. Only the types and members adlib uses.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The plain view every stand-in ad shows, and the main-thread handler they answer on. */
final class AdPlaceholder {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a splash, full-screen or reward ad plays before it ends. */
    static final long PLAY_MILLIS = 3000;

    private AdPlaceholder() {
    }

    /** A labelled block; sizes in dp, 0 for the width fills the parent, 0 for the height wraps the text. */
    static TextView view(Context context, String label, float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView v = new TextView(context);
        v.setText(label);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        v.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        int pad = (int) (16 * density);
        v.setPadding(pad, pad, pad, pad);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? (int) (widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /** Runs onShow once the view is on screen. */
    static void onAttached(View view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows a full-screen placeholder, calls onEnd after the play time, then closes and calls onClose. */
    static void play(android.app.Activity activity, String label, Runnable onShow, Runnable onEnd, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, label, 0, 0));
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
        MAIN.postDelayed(() -> {
            onEnd.run();
            dialog.dismiss();
        }, PLAY_MILLIS);
    }
}
