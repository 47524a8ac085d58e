/*
 * Shows firmware update entries in a RecyclerView, one inflated row binding per entry. updateItems
 * replaces the backing list and redraws every row. onBindViewHolder fills each row's name and
 * description, toggles the description and arrow rotation when the row is tapped, and picks the
 * action icon from the item state. Taps on the action and select icons go to the host through the
 * two nullable callbacks, which do nothing while unset.
 */
package com.dorreza.pidali.ui.firmwares

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItemState
import com.dorreza.pidali.databinding.ItemFirmwareUpdateBinding

class UpdateAdapter : RecyclerView.Adapter<UpdateAdapter.ItemUpdateViewHolder>() {

    private var items: MutableList<UpdateFwItem> = mutableListOf()

    /**
     * Called with the bound item when its action icon is tapped; the icon shows delete for
     * downloaded items and download for idle ones.
     */
    var onFirmwareActionClick : ((UpdateFwItem) -> Unit)? = null

    var onFirmwareSelectClick : ((UpdateFwItem) -> Unit)? = null

    class ItemUpdateViewHolder(val binding: ItemFirmwareUpdateBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemUpdateViewHolder {
        val bind =
            ItemFirmwareUpdateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemUpdateViewHolder(bind)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemUpdateViewHolder, position: Int) {
        holder.binding.apply {
            val item = items[position]
            tvItemFirmwareUpdateName.text = item.name
            tvUpdateDescription.text = item.description

            clFirmwareUpdate.setOnClickListener {
                // A visible description means the row is expanded, so collapsing sets rotation 0
                // and expanding sets 180, keeping the arrow in step with the toggle.
                val isVisible = tvUpdateDescription.isVisible
                ivFirmwareExpand.rotation = if (isVisible) 0F else 180F
                tvUpdateDescription.isVisible = !isVisible
            }

            ivFirmwareAction.setOnClickListener {
               onFirmwareActionClick?.invoke(item)
            }

            ivFirmwareSelect.setOnClickListener {
                onFirmwareSelectClick?.invoke(item)
            }

            when (item.state) {
                UpdateFwItemState.DOWNLOADED -> {
                    ivFirmwareAction.isVisible = true
                    ivFirmwareAction.setImageResource(R.drawable.ic_delete)
                }

                UpdateFwItemState.IDLE -> {
                    ivFirmwareAction.isVisible = true
                    ivFirmwareAction.setImageResource(R.drawable.ic_download)
                }
                else -> {}
            }
        }
    }


    fun updateItems(data: List<UpdateFwItem>?) {
        // A null or empty list returns here, leaving the current rows as they are.
        if (data.isNullOrEmpty()) return
        items.clear()
        items = data.toMutableList()
        notifyDataSetChanged()
    }
}
