/*
 * Hides the brightness feedback by setting it to null after a pause, unless the coroutine is
 * cancelled first.
 */
package com.pellenex

import androidx.compose.runtime.MutableState

private suspend fun resetBrightnessFeedbackAfterDelay(brightnessFeedback: MutableState<Float?>) {
    kotlinx.coroutines.delay(1500) // Show feedback for 1.5 seconds
    brightnessFeedback.value = null
}
