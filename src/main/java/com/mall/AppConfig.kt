package com.mall

/**
 * App-wide settings; the vars are filled in at start-up from the screen.
 */
object AppConfig {
    /** Height of the ID-card photo in dp: screen width minus 44, set by WebViewAct and MainActivity. */
    var photoHeightInDp = 316
    /** Height over width of an ID card (54 mm by 85.6 mm). */
    val photoRatio = 0.63f
    /** Status bar height in px, set by WebViewAct; the page's ad offsets start below it. */
    var statusHeight = 0
    /** The app's id at the WeChat open platform. */
    val wxAppId = "YOUR_WX_APP_ID"
}
