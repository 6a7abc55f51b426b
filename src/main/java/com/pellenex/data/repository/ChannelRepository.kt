package com.pellenex.data.repository

import com.pellenex.data.model.Channel
import com.pellenex.utils.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class ChannelRepository {

    private val api: ChannelApi = Retrofit.Builder()
        .baseUrl(Constants.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ChannelApi::class.java)

    /**
     * Any failure (no connection, an HTTP error, a body that is not the expected JSON) comes back as
     * a failed Result.
     */
    suspend fun getChannels(): Result<List<Channel>> = try {
        Result.success(api.getChannels(Constants.API_KEY, Constants.CHANNEL_LIMIT).channels)
    } catch (e: Exception) {
        Result.failure(e)
    }

    interface ChannelApi {
        @GET("channels")
        suspend fun getChannels(@Query("api_key") apiKey: String, @Query("limit") limit: Int): ChannelResponse
    }

    data class ChannelResponse(val channels: List<Channel> = emptyList())
}
