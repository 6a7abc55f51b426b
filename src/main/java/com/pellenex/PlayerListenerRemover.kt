/*
 * Removes the given listener from the ExoPlayer when Compose disposes this effect result, so it
 * stops receiving player events.
 */
package com.pellenex

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerListenerRemover(private val exoPlayer: ExoPlayer, private val listener: Player.Listener) : DisposableEffectResult {
    override fun dispose() {
        // Removal matches the listener instance that was registered.
        exoPlayer.removeListener(listener)
    }
}
