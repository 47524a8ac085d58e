package com.dorreza.pidali.data.repositories

import com.dorreza.pidali.data.dao.MountpointDao
import com.dorreza.pidali.data.models.entities.caster.MountpointEntity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The mount points last read from each caster's source table, kept by caster id.
 */
class MountPointsRepository @Inject constructor(
    private val mountpointDao: MountpointDao
) {
    // getMountpoints blocks, so it runs on the IO dispatcher.
    suspend fun getMountPoints(casterId: Long): List<MountpointEntity> =
        withContext(Dispatchers.IO) { mountpointDao.getMountpoints(casterId) }

    suspend fun deleteMountpoints(casterId: Long) = mountpointDao.deleteMountPoints(casterId)

    suspend fun insertMountpoints(mountpointEntities: List<MountpointEntity>) =
        mountpointDao.insertMountPoints(mountpointEntities)
}
