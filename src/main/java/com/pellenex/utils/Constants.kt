package com.pellenex.utils

object Constants {
    /**
     * The trailing slash matters when relative paths are resolved against this base.
     */
    const val BASE_URL="http://203.0.113.2:82/rest_api/v130/"
    const val API_KEY = "YOUR_API_KEY"
    const val CHANNEL_LIMIT = 100
    // Number input delay in ms (2 seconds)
    const val CHANNEL_INPUT_DELAY_MS = 2000L
}
