/*
 * Shows a list of address strings in a RecyclerView. Each row shows one address with a port
 * appended and has an image that passes the bare address to a callback set by the host. Callers
 * replace the whole list through updateItems.
 */
package com.dorreza.pidali.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.databinding.ItemIpAddressBinding

class IpAdressAdapter : RecyclerView.Adapter<IpAdressAdapter.IpAddressViewHolder>() {

    val items: MutableList<String> = mutableListOf()

    /**
     * Set by the host; while it is null, taps on the copy image do nothing. It receives the
     * address without the port suffix.
     */
    var onItemCopyClick: ((String) -> Unit)? = null

    class IpAddressViewHolder(val binding: ItemIpAddressBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IpAddressViewHolder {
        val binding = ItemIpAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IpAddressViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: IpAddressViewHolder, position: Int) {
        val addr = items[position]

        holder.binding.apply {
            // Each address is shown with the fixed port 5002
            tvItemAddress.text = "%s:5002".format(addr)

            // The listener captures this row's address, so a recycled holder gets a new listener
            // on each bind.
            ivItemAddress.setOnClickListener {
                onItemCopyClick?.invoke(addr)
            }
        }
    }

    fun updateItems(addresses: List<String>) {
        items.clear()
        items.addAll(addresses)

        // The whole list may change, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
