package com.pellenex

import androidx.compose.runtime.MutableState

/**
 * Null is written only after 1500 ms; earlier cancellation leaves feedback unchanged.
 */
private suspend fun resetBrightnessFeedbackAfterDelay(brightnessFeedback: MutableState<Float?>) {
    kotlinx.coroutines.delay(1500) // Show feedback for 1.5 seconds
    brightnessFeedback.value = null
}
