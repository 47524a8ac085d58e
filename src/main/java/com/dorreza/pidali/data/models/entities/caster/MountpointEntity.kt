/*
 * Names one mount point, tied to a caster through casterId, with optional source coordinates that
 * can be changed later.
 */
package com.dorreza.pidali.data.models.entities.caster

data class MountpointEntity(
    val id: Long = 0L,
    val name: String,
    val casterId: Long,
    var sourceLat: Double? = null,
    var sourceLon: Double? = null,
    var sourceAlt: Double? = null
)
