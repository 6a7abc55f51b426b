/*
 * Keeps the channel-screen state: the channel list is fetched once at construction, entries whose
 * status is "hidden" are dropped, and from that list a sorted category list and a
 * search-and-category-filtered list are derived as StateFlows. Tapping, next/previous stepping and
 * typed channel numbers all end in selectChannel, which can also turn on full screen and emit a
 * one-shot request. The derived flows only recompute while collected, so stepping and numeric
 * input read whatever value they last held.
 */
package com.pellenex.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellenex.model.Channel
import com.pellenex.network.ApiService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainViewModel : ViewModel() {
    private val _allChannels = MutableStateFlow<List<Channel>>(emptyList())
    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 s after the last collector leaves, so
     * a brief gap such as a configuration change does not restart it.
     */
    val allChannels: StateFlow<List<Channel>> = _allChannels
        .map { channels -> channels.filter { it.status != "hidden" } }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            emptyList()
        )

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    private val _selectedCategory = MutableStateFlow("All")
    val selectedCategory: StateFlow<String> = _selectedCategory

    private val _isFullScreen = MutableStateFlow(false)
    val isFullScreen: StateFlow<Boolean> = _isFullScreen.asStateFlow()

    private val categoryOrder = listOf(
        "Sports", "News", "Bangla", "Indian Bangla", 
        "Hindi", "Kids", "Documentary", "Music", "Other"
    )

    val categories: StateFlow<List<String>> = allChannels
        .map { channels -> 
            val unique = channels.map { it.category }.distinct()
            // Known categories sort by their position in categoryOrder and unknown ones rank after
            // "Other", keeping first-seen order because sortedBy is stable; for example Music,
            // Foo, News gives All, News, Music, Foo.
            listOf("All") + unique.sortedBy { cat ->
                val idx = categoryOrder.indexOf(cat)
                if (idx == -1) categoryOrder.size else idx
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            listOf("All")
        )

    val channels: StateFlow<List<Channel>> = combine(allChannels, _searchQuery, _selectedCategory) { list, query, category ->
        if (list.isEmpty()) return@combine emptyList()
        list.filter { channel ->
            val matchesSearch = query.isEmpty() || channel.name.contains(query, ignoreCase = true)
            val matchesCategory = category == "All" || channel.category == category
            matchesSearch && matchesCategory
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    private val _currentChannel = MutableStateFlow<Channel?>(null)
    val currentChannel: StateFlow<Channel?> = _currentChannel

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    private var inputJob: Job? = null
    private val _numericInputFlow = MutableStateFlow("")
    val numericInputFlow: StateFlow<String> = _numericInputFlow

    private val _requestFullScreen = MutableSharedFlow<Unit>()
    val requestFullScreen: SharedFlow<Unit> = _requestFullScreen.asSharedFlow()

    /**
     * Built on first use, which is the fetch started from init.
     */
    private val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl("http://203.0.113.10/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    init {
        fetchChannels()
    }

    fun setFullScreen(full: Boolean) {
        _isFullScreen.value = full
    }

    fun fetchChannels() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // If this throws, both lists keep their previous contents and only the loading
                // flag is reset in finally.
                val response = apiService.getChannels()
                _allChannels.value = response.channels
                
                // Initialize current channel with the first visible one if none is selected
                val first = response.channels.firstOrNull { it.status != "hidden" }
                // A refetch does not replace a channel the user already picked.
                if (_currentChannel.value == null && first != null) {
                    _currentChannel.value = first
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    fun onCategorySelect(category: String) {
        if (_selectedCategory.value != category) {
            _selectedCategory.value = category
        }
    }

    fun selectChannel(channel: Channel, triggerFullScreen: Boolean = false) {
        _currentChannel.value = channel
        if (triggerFullScreen) {
            _isFullScreen.value = true
            // Launched so the caller does not wait on collectors; with no replay or buffer, a
            // request emitted while nothing collects is lost.
            viewModelScope.launch {
                _requestFullScreen.emit(Unit)
            }
        }
    }

    fun nextChannel() {
        val list = channels.value
        if (list.isEmpty()) return
        // Matching uses equals, so a current channel absent from the filtered list gives -1 and
        // stepping jumps to the first entry.
        val index = list.indexOf(_currentChannel.value)
        if (index != -1 && index < list.size - 1) {
            selectChannel(list[index + 1], true)
        } else {
            selectChannel(list[0], true)
        }
    }

    fun previousChannel() {
        val list = channels.value
        if (list.isEmpty()) return
        val index = list.indexOf(_currentChannel.value)
        // Both -1 and 0 wrap to the last entry.
        if (index > 0) {
            selectChannel(list[index - 1], true)
        } else {
            selectChannel(list.last(), true)
        }
    }

    fun handleNumericInput(digit: Int) {
        // Each digit cancels the pending timeout and restarts the 1.5 s window, so pressing 1 then
        // 2 within it builds "12".
        inputJob?.cancel()
        _numericInputFlow.value = _numericInputFlow.value + digit.toString()

        inputJob = viewModelScope.launch {
            delay(1500) // 1.5 seconds timeout
            val numberStr = _numericInputFlow.value
            val channelIndex = numberStr.toIntOrNull()
            val currentList = allChannels.value // Get from all channels to respect visibility filter
            // The number is 1-based: "12" selects the twelfth visible channel, while "0" or a
            // number past the list end selects nothing.
            if (channelIndex != null && channelIndex > 0 && channelIndex <= currentList.size) {
                selectChannel(currentList[channelIndex - 1], true)
            }
            // The buffer is cleared after every timeout, whether or not a channel was selected.
            _numericInputFlow.value = ""
        }
    }
}
