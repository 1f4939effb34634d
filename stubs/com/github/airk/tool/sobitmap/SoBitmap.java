// Stand-in for SoBitmap (com.github.airk.tool.sobitmap), which no registry here serves: decodes an image from a
// Uri on a worker thread, scales it to fit Options' longest edge, JPEG-compresses it in quality steps until it
// fits Options' size, and hands the result to the Callback on the main thread.
package com.github.airk.tool.sobitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SoBitmap {

    private static SoBitmap instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private SoBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SoBitmap getInstance(Context context) {
        if (instance == null) {
            instance = new SoBitmap(context);
        }
        return instance;
    }

    /** The tag names the request (in the log of a failure). */
    public void hunt(final String tag, final Uri uri, final Options options, final Callback callback) {
        new Thread(() -> {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(uri, bounds);
                int longest = Math.max(bounds.outWidth, bounds.outHeight);
                if (longest <= 0) throw new IllegalArgumentException("not an image: " + uri);
                BitmapFactory.Options decoding = new BitmapFactory.Options();
                decoding.inSampleSize = 1;
                while (longest / (decoding.inSampleSize * 2) >= options.maxOutput) {
                    decoding.inSampleSize *= 2;
                }
                Bitmap bitmap = decode(uri, decoding);
                float scale = Math.min(1f, options.maxOutput / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;
                do {
                    out.reset();
                    bitmap.compress(options.format, quality, out);
                    quality -= options.step;
                } while (out.size() > options.maxSize * 1024 && quality > 0);
                byte[] bytes = out.toByteArray();
                Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                main.post(() -> callback.onHunted(result, decoding));
            } catch (Exception e) {
                HuntException he = new HuntException(tag + ": " + e.getMessage(), e);
                main.post(() -> callback.onException(he));
            }
        }).start();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
