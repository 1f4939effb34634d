/*
 * Empty Application subclass registered as the library's application object.
 */
package com.leaf.mxbaselib;

import android.app.Application;

public class App extends Application {
}
