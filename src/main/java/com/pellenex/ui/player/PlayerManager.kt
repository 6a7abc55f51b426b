/*
 * Plays HLS streams from URLs in one ExoPlayer bound to a PlayerView, and reports failures as text
 * through onError. init must run first: it builds the player, hides the view's controls, installs
 * an error listener and sets isReady. Until then playUrl reports an error, and pause and resume do
 * nothing. currentUrl holds the last prepared stream so that repeat requests for it are skipped.
 * It is cleared on a playback error, on a failed prepare and on release, and release returns the
 * object to its not-ready state.
 */
package com.pellenex.ui.player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.PlayerView

class PlayerManager(private val context: Context) {
    private var player: ExoPlayer? = null
    private var currentUrl: String? = null
    private var isReady = false

    var onError: ((String) -> Unit)? = null

    fun init(playerView: PlayerView) {
        player = ExoPlayer.Builder(context).build()
        playerView.player = player
        playerView.useController = false

        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Track state changes if needed
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Track playing status if needed
            }

            override fun onPlayerError(error: PlaybackException) {
                val errorMessage = "Stream error: ${error.errorCodeName} - ${error.message}"
                // Cleared so that choosing the same channel again prepares it anew.
                currentUrl = null
                onError?.invoke(errorMessage)
                error.printStackTrace()
            }
        })
        isReady = true
    }

    fun playUrl(url: String) {
        if (!isReady || player == null) {
            onError?.invoke("Player not ready. Please try again.")
            return
        }
        if (url.isBlank()) {
            onError?.invoke("Invalid stream URL: $url")
            return
        }
        // Avoid unnecessary re-preparation if same URL
        if (currentUrl == url) {
            return
        }
        try {
            player?.let { exo ->
                if (exo.isPlaying) {
                    exo.stop()
                }
                val dataSourceFactory = DefaultDataSource.Factory(context)
                val mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                exo.setMediaSource(mediaSource)
                exo.prepare()
                exo.playWhenReady = true
                // This is set only after prepare succeeds, so an exception leaves the same URL
                // playable on the next call.
                currentUrl = url
            }
        } catch (e: Exception) {
            onError?.invoke("Failed to play stream: ${e.message}")
            e.printStackTrace()
            currentUrl = null
        }
    }

    fun pause() {
        if (!isReady || player == null) return
        player?.pause()
    }

    fun resume() {
        if (!isReady || player == null) return
        player?.play()
    }

    fun release() {
        player?.release()
        player = null
        isReady = false
        currentUrl = null
    }

    fun isPlaying(): Boolean {
        // Returns false after release because player is null, and also after setReady(false).
        return player?.isPlaying == true && isReady
    }

    fun isReady(): Boolean {
        return isReady
    }

    /**
     * Marks the manager ready without init; passing false makes playUrl report not ready and makes
     * pause and resume no-ops.
     */
    fun setReady(ready: Boolean) {
        isReady = ready
    }
}
