/*
 * Empty ViewModel that createViewModel uses when no ViewModel type argument is found.
 */
package com.leaf.xnavilib.base.activity

import androidx.lifecycle.ViewModel

class FakeActViewModel: ViewModel() {
}
