// Stand-in for SoBitmap (com.github.airk.tool.sobitmap), which no registry here serves: why a hunt failed.
package com.github.airk.tool.sobitmap;

public class HuntException extends Exception {
    public HuntException(String message, Throwable cause) {
        super(message, cause);
    }
}
