package com.pellenex.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellenex.data.model.Channel
import com.pellenex.databinding.ItemChannelBinding

/**
 * Rows of the channel list: number (1-based position), placeholder thumbnail, name and stream
 * label. A click on a row hands its channel to onChannelClick.
 */
class ChannelAdapter(private val onChannelClick: (Channel) -> Unit) :
    RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    private var channels: List<Channel> = emptyList()

    class ViewHolder(val binding: ItemChannelBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(list: List<Channel>) {
        channels = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        holder.binding.tvChannelNumber.text = (position + 1).toString()
        holder.binding.tvChannelName.text = channel.name
        holder.binding.tvStreamLabel.text = channel.streamLabel
        holder.binding.root.setOnClickListener { onChannelClick(channel) }
    }

    override fun getItemCount() = channels.size
}
