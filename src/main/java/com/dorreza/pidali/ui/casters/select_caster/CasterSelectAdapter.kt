/*
 * Shows casters in a RecyclerView, highlights the row whose id matches selectedItem, and passes
 * row taps to onItemClick. The caller replaces the list with updateItems and toggles the highlight
 * with updateItem, and both redraw every row.
 */
package com.dorreza.pidali.ui.casters.select_caster

import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.databinding.ItemCasterBinding

class CasterSelectAdapter : RecyclerView.Adapter<CasterSelectAdapter.CasterSelectViewHolder>() {

	val items = mutableListOf<CasterEntity>()
	var selectedItem: CasterEntity? = null

	var onItemClick: ((CasterEntity) -> Unit)? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CasterSelectViewHolder {
		val bind =
			ItemCasterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return CasterSelectViewHolder(bind)
	}

	override fun onBindViewHolder(holder: CasterSelectViewHolder, position: Int) {
		val item = items[position]
		val bind = holder.binding

		// Matching by id keeps the highlight after the list is reloaded with new instances of the
		// same caster.
		if (selectedItem?.id == item.id)
			bind.root.setBackgroundResource(R.drawable.shape_rectangle_10_yellow)
		else
			bind.root.setBackgroundResource(R.drawable.rectangle_corners_10_gray)

		bind.tvItemCasterHost.text = item.host
		bind.tvItemCasterPort.text = item.port.toString()
		// A null login or password shows as empty text.
		bind.tvItemCasterLogin.text = item.login ?: ""

		bind.tvItemCasterPassword.text = item.password ?: ""

		// Toggles between masked and plain display of the password
		bind.llItemCasterPassword.setOnClickListener {
			// Only this exact flag combination counts as masked. Any other inputType, including
			// TYPE_NULL, becomes masked on the next tap.
			if (bind.tvItemCasterPassword.inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT))
				bind.tvItemCasterPassword.inputType = InputType.TYPE_NULL
			else
				bind.tvItemCasterPassword.inputType =
					InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
		}

		// The click sends the item bound at this moment, and a later rebind replaces it.
		bind.root.setOnClickListener {
			onItemClick?.invoke(item)
		}
	}

	override fun getItemCount(): Int {
		return items.size
	}

	fun updateItems(items: List<CasterEntity>?) {
		// The given list is copied into items rather than kept, and a null or empty argument
		// leaves the adapter empty.
		this.items.clear()
		if (!items.isNullOrEmpty())
			this.items.addAll(items)

		this.notifyDataSetChanged()
	}

	fun updateItem(item: CasterEntity?) {
		selectedItem =
			if (selectedItem?.id == item?.id)
				null
			else
				item

		this.notifyDataSetChanged()
	}

	class CasterSelectViewHolder(val binding: ItemCasterBinding) :
		RecyclerView.ViewHolder(binding.root)
}
