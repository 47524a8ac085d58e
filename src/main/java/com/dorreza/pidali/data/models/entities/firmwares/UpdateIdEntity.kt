/*
 * Pairs a non-null id with a jsonId, both of them plain Ints.
 */
package com.dorreza.pidali.data.models.entities.firmwares

data class UpdateIdEntity (
    val id: Int,
    val jsonId: Int
)
