/*
 * Stores the last watched channel id in a private SharedPreferences file. Saves are written
 * asynchronously with apply, and reads return null until a value has been saved.
 */
package com.pellenex.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesHelper(context: Context) {

    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("LiveTV_Prefs", Context.MODE_PRIVATE)

    fun saveLastChannelId(channelId: String) {
        prefs.edit().putString("last_channel_id", channelId).apply()
    }

    fun getLastChannelId(): String? {
        return prefs.getString("last_channel_id", null)
    }

    companion object
}
