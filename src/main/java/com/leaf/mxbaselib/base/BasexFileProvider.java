/*
 * Subclasses the AndroidX FileProvider and holds a provider-name constant.
 */
package com.leaf.mxbaselib.base;

import androidx.core.content.FileProvider;

public class BasexFileProvider extends FileProvider {

    public static final String ProviderName = "basexProvider";

}
