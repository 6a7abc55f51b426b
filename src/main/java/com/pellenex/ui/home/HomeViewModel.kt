/*
 * Holds the state of a channel-playing home screen and exposes it as LiveData: the channel list,
 * the current channel, loading and error state, typed digits and whether two overlays are visible.
 * loadChannels fills the list from ChannelRepository and picks a starting channel when none is
 * current. Channel changes go through selectChannel, called directly or reached by digits that
 * onNumericInput buffers and resolves after a pause. Each overlay hides itself after a timer that
 * restarts on every show, and each pending timer or input wait sits in its own Job field, which is
 * cancelled before being replaced and again in onCleared.
 */
package com.pellenex.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pellenex.data.model.Channel
import com.pellenex.data.repository.ChannelRepository
import com.pellenex.utils.Constants
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    private val repository = ChannelRepository()

    private val _channels = MutableLiveData<List<Channel>>()
    val channels: LiveData<List<Channel>> = _channels

    private val _currentChannel = MutableLiveData<Channel?>()
    val currentChannel: LiveData<Channel?> = _currentChannel

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _isChannelListVisible = MutableLiveData<Boolean>(false)
    val isChannelListVisible: LiveData<Boolean> = _isChannelListVisible

    private val _isChannelInfoVisible = MutableLiveData<Boolean>(false)
    val isChannelInfoVisible: LiveData<Boolean> = _isChannelInfoVisible

    private val _channelInput = MutableLiveData<String>("")
    val channelInput: LiveData<String> = _channelInput

    private val _invalidChannelMessage = MutableLiveData<String?>()
    val invalidChannelMessage: LiveData<String?> = _invalidChannelMessage

    private var inputJob: Job? = null
    private var channelListHideJob: Job? = null
    private var channelInfoHideJob: Job? = null
    /**
     * Digits typed so far. The delayed job reads this buffer rather than the LiveData, and clears
     * both once it resolves.
     */
    private var inputBuffer: String = ""
    
    /**
     * Receives the id of each channel passed to selectChannel.
     */
    var onChannelChanged: ((String) -> Unit)? = null

    fun loadChannels(lastChannelId: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // On failure the existing list and current channel stay as they are; only the error
            // and loading flags change.
            repository.getChannels().fold(
                onSuccess = { channelList ->
                    _channels.value = channelList
                    
                    if (lastChannelId != null && _currentChannel.value == null) {
                        val savedChannel = channelList.find { it.id == lastChannelId }
                        if (savedChannel != null && isValidChannel(savedChannel)) {
                            _currentChannel.value = savedChannel
                        } else if (channelList.isNotEmpty() && isValidChannel(channelList[0])) {
                            _currentChannel.value = channelList[0]
                        }
                    } else if (_currentChannel.value == null && channelList.isNotEmpty()) {
                        val firstValidChannel = channelList.find { isValidChannel(it) }
                        if (firstValidChannel != null) {
                            _currentChannel.value = firstValidChannel
                        } else {
                            _error.value = "No valid channels available"
                        }
                    }
                    _isLoading.value = false
                },
                onFailure = { exception ->
                    _error.value = exception.message ?: "Connection failed"
                    _isLoading.value = false
                }
            )
        }
    }

    /**
     * The "http" prefix also admits "https" URLs.
     */
    private fun isValidChannel(channel: Channel): Boolean {
        return channel.streamUrl.isNotBlank() && 
               channel.streamUrl.startsWith("http") && 
               channel.name.isNotBlank()
    }

    /**
     * Selecting a channel also shows the info overlay and restarts its 5-second hide timer before
     * the callback fires.
     */
    fun selectChannel(channel: Channel) {
        _currentChannel.value = channel
        showChannelInfo()
        onChannelChanged?.invoke(channel.id)
    }

    fun toggleChannelList() {
        // A null value counts as hidden.
        val isVisible = _isChannelListVisible.value == true
        if (isVisible) {
            hideChannelList()
        } else {
            showChannelList()
        }
    }

    fun showChannelList() {
        _isChannelListVisible.value = true
        // Calling this while the list is already visible only restarts the 12-second countdown.
        resetChannelListHideTimer()
    }

    fun hideChannelList() {
        _isChannelListVisible.value = false
        channelListHideJob?.cancel()
    }

    fun showChannelInfo() {
        _isChannelInfoVisible.value = true
        resetChannelInfoHideTimer()
    }

    fun hideChannelInfo() {
        _isChannelInfoVisible.value = false
        channelInfoHideJob?.cancel()
    }

    fun onNumericInput(digit: Int) {
        inputBuffer += digit.toString()
        _channelInput.value = inputBuffer

        // Each digit cancels the pending wait, so a number resolves only after
        // CHANNEL_INPUT_DELAY_MS passes with no further digit. For example, 1 then 2 typed in
        // quick succession give "12", which selects list index 11.
        inputJob?.cancel()
        inputJob = viewModelScope.launch {
            delay(Constants.CHANNEL_INPUT_DELAY_MS)
            // A buffer too long for Int yields null and so 0, which falls outside the range and is
            // reported as not found.
            val channelNumber = inputBuffer.toIntOrNull() ?: 0
            val channelList = _channels.value ?: emptyList()
            
            // Numbers are 1-based list positions. With 5 channels, "0" and "7" both produce the
            // message.
            if (channelNumber in 1..channelList.size) {
                selectChannel(channelList[channelNumber - 1])
            } else {
                _invalidChannelMessage.value = "Channel not found"
            }
            
            // The buffer and the displayed input are cleared whether or not a channel was found.
            inputBuffer = ""
            _channelInput.value = ""
        }
    }

    fun resetChannelListHideTimer() {
        try {
            channelListHideJob?.cancel()
            channelListHideJob = viewModelScope.launch {
                delay(12000)
                hideChannelList()
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    fun resetChannelInfoHideTimer() {
        try {
            channelInfoHideJob?.cancel()
            channelInfoHideJob = viewModelScope.launch {
                delay(5000)
                hideChannelInfo()
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Returns -1 when the list is null or empty or no channel is current. indexOfFirst also gives
     * -1 when the current id is absent from the list.
     */
    fun getCurrentChannelIndex(): Int {
        val channelList = _channels.value
        if (channelList.isNullOrEmpty()) return -1
        
        val currentChannel = _currentChannel.value ?: return -1
        
        return channelList.indexOfFirst { it.id == currentChannel.id }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any pending input wait and both hide timers.
        inputJob?.cancel()
        channelListHideJob?.cancel()
        channelInfoHideJob?.cancel()
    }
}
