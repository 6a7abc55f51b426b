package com.pellenex

import androidx.compose.runtime.MutableState

/**
 * The value is cleared only if the 1500 ms delay completes without cancellation.
 */
private suspend fun resetVolumeFeedbackAfterDelay(volumeFeedback: MutableState<Float?>) {
    kotlinx.coroutines.delay(1500) // Show feedback for 1.5 seconds
    volumeFeedback.value = null
}
