/*
 * Clears the keep-screen-on window flag when Compose disposes this effect result.
 */
package com.pellenex

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposer(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        // If the activity or its window is null, nothing is cleared.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
