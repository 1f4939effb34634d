// Stand-in for SoBitmap (com.github.airk.tool.sobitmap), which no registry here serves: a hunt's result.
package com.github.airk.tool.sobitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface Callback {
    void onHunted(Bitmap bitmap, BitmapFactory.Options options);

    void onException(HuntException he);
}
