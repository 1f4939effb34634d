/*
 * Wraps a WebView so that a thin horizontal progress bar sits across its top while a page loads.
 * The init block adds the bar as a child view and installs its own WebViewClient. That client's
 * start and finish callbacks show or hide the bar, then pass the url on to the listener, if one is
 * set.
 */
package com.leaf.mxbaselib.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * A WebView with a thin progress bar on top, shown while a page loads.
 */
class WebViewWithProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface onPageLoadListener {
        fun onPageLoadFinished(url: String?)
        fun onPageStart(url: String?)
    }

    private var pageLoadListener: onPageLoadListener? = null
    /**
     * The bar is indeterminate, so it only signals that a load is under way, not how far it has
     * got. It starts hidden until the first onPageStarted.
     */
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        isIndeterminate = true
        visibility = View.GONE
    }

    init {
        // The height is 3 dp turned into pixels and truncated, so a density of 2.75 gives 8 px.
        // The last two arguments place the bar at x 0, y 0.
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt(), 0, 0))
        // Assigning webViewClient again later replaces this client, and the bar would then stop
        // toggling.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
                pageLoadListener?.onPageStart(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                pageLoadListener?.onPageLoadFinished(url)
            }
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setPageLodListener(listener: onPageLoadListener) {
        pageLoadListener = listener
    }
}
