/*
 * Calls release on the given ExoPlayer when Compose disposes this effect result; the player can't
 * be reused afterwards.
 */
package com.pellenex

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
