/*
 * Three navigation events: open a route, whose callback may add Bundle arguments, or one of two
 * back events.
 */
package com.talnemex.fgnavi.fg

import android.os.Bundle

sealed class UiComposeHomeEvent {
    class goRoute(val route: String, val argsAdd: (Bundle) -> Unit = {}) : UiComposeHomeEvent()
    class back() : UiComposeHomeEvent()

    class homeback() : UiComposeHomeEvent()
}
