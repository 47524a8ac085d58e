/*
 * Pairs an update state with an optional item and Uri, both null unless supplied, as a Parcelable.
 */
package com.dorreza.pidali.data.models.app_update

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateEvent(
    val state: UpdateState,
    val updateItem: UpdateItem? = null,
    val uri: Uri? = null
) : Parcelable
