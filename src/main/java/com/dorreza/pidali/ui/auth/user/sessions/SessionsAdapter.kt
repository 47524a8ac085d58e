/*
 * Displays auth device sessions in a RecyclerView, one row per AuthDeviceItem, with a logout
 * button that hands the row's device id to onItemClick. The list and the current session are
 * separate pieces of state, each replaced through its own update method, and either update redraws
 * every row.
 */
package com.dorreza.pidali.ui.auth.user.sessions

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.auth.AuthDeviceItem
import com.dorreza.pidali.databinding.ItemSessionBinding

class SessionsAdapter : RecyclerView.Adapter<SessionsAdapter.SessionViewHolder>() {

    private val items = mutableListOf<AuthDeviceItem>()
    private var currentSession: String? = null
    var onItemClick: ((String) -> Unit)? = null

    class SessionViewHolder(val binding: ItemSessionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        val binding = ItemSessionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SessionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        val item = items[position]

        // The title falls back to the localized untitled text, and that fallback is also what the
        // current-session check compares and what a logout click passes on.
        val deviceID = item.device ?: holder.itemView.context.getString(R.string.untitled)

        val name = item.param?.name
        val model = item.param?.model

        // Example: name "Pixel" and model "7" give "Pixel 7"; a model alone gives the model; a
        // name alone gives the name; neither gives an empty description.
        val descResult: String = when {
            name != null && model != null -> "$name $model"
            name == null && model != null -> "$model"
            else -> name ?: ""
        }

        holder.binding.tvItemSessionTitle.text = deviceID
        holder.binding.tvItemSessionDesc.text = descResult

        // The current session cannot log itself out from this list
        holder.binding.btnItemSessionLogout.visibility = if (deviceID == currentSession) View.GONE else View.VISIBLE

        // The listener captures this row's deviceID, so a click always reports the row it was
        // bound for, even after the view is recycled.
        holder.binding.btnItemSessionLogout.setOnClickListener {
            onItemClick?.invoke(deviceID)
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(list: List<AuthDeviceItem>) {
        items.clear()
        items.addAll(list)
        // The whole list is swapped at once, so a full redraw is used instead of per-item change
        // notifications.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrentSession(session: String?) {
        currentSession = session
        // Any row's button visibility may change with the current session, so every visible row is
        // rebound.
        notifyDataSetChanged()
    }
}
