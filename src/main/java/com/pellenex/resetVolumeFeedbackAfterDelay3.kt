package com.pellenex

import androidx.compose.runtime.MutableState

/**
 * Cancelling the coroutine during the delay leaves the value unchanged.
 */
private suspend fun resetVolumeFeedbackAfterDelay(volumeFeedback: MutableState<Float?>) {
    kotlinx.coroutines.delay(1500)
    volumeFeedback.value = null
}
