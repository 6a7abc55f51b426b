package com.pellenex.data.model

/**
 * One entry of the channel API's list. The defaults give Gson a no-argument constructor, so a field
 * missing from the JSON reads as blank instead of null.
 */
data class Channel(
    val id: String = "",
    val name: String = "",
    val streamUrl: String = "",
    val streamLabel: String = ""
)
