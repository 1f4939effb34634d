// Stand-in for SoBitmap (com.github.airk.tool.sobitmap), which no registry here serves: what a hunt asks for.
package com.github.airk.tool.sobitmap;

import android.graphics.Bitmap;

public class Options {
    /** Largest compressed size, in KB. */
    final int maxSize;
    /** Longest edge of the result, in px. */
    final int maxOutput;
    /** How far the quality drops on each compression try. */
    final int step;
    final Bitmap.CompressFormat format;

    private Options(ExactOptionsBuilder b) {
        maxSize = b.maxSize;
        maxOutput = b.maxOutput;
        step = b.step;
        format = b.format;
    }

    public static class ExactOptionsBuilder {
        private int maxSize = 1024;
        private int maxOutput = 1024;
        private int step = 10;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public ExactOptionsBuilder maxSize(int kb) {
            maxSize = kb;
            return this;
        }

        public ExactOptionsBuilder maxOutput(int px) {
            maxOutput = px;
            return this;
        }

        public ExactOptionsBuilder step(int step) {
            this.step = step;
            return this;
        }

        public ExactOptionsBuilder format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }
}
