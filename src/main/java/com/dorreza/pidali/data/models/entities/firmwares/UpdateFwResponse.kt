/*
 * Holds an optional id and an optional list of firmware entries, so either one may be null.
 */
package com.dorreza.pidali.data.models.entities.firmwares

data class UpdateFwResponse(
    val id: Int?,
    val firmwares: List<UpdateFwItem>?
)
