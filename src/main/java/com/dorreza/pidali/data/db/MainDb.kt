/*
 * Defines the app's Room database, with four entity tables and one DAO accessor for each data
 * area. It also holds the schema upgrade from version 1 to 2. That migration only creates the
 * caster and mountpoint tables; it does not alter the firmware tables.
 */
package com.dorreza.pidali.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dorreza.pidali.data.dao.CasterDao
import com.dorreza.pidali.data.dao.MountpointDao
import com.dorreza.pidali.data.dao.UpdateFwDao
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.models.entities.caster.MountpointEntity
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateIdEntity

/**
 * With exportSchema set, each version's schema is written out at build time; version must be
 * raised whenever the tables change.
 */
@Database(
    exportSchema = true,
    autoMigrations = [],
    version = 2,
    entities = [
        UpdateFwItem::class,
        UpdateIdEntity::class,
        CasterEntity::class,
        MountpointEntity::class
    ]
)
abstract class MainDb : RoomDatabase() {
    abstract fun fwVersionDao(): UpdateFwDao
    abstract fun casterDao(): CasterDao
    abstract fun mountpointDao(): MountpointDao

    companion object {
        val migration_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column names, types and nullability must match CasterEntity exactly, because
                // Room validates the migrated schema and throws on a mismatch; IF NOT EXISTS makes
                // a repeated run harmless.
                database.execSQL(
                """
                        CREATE TABLE IF NOT EXISTS `caster_table` (
                            `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            `host` TEXT NOT NULL,
                            `port` INTEGER NOT NULL,
                            `login` TEXT,
                            `password` TEXT,
                            `mountPoint` TEXT,
                            `isGga` INTEGER
                        )
                    """.trimIndent()
                )
                // No foreign key ties casterId to caster_table, so the database does not remove
                // mountpoints along with their caster; MountpointDao.deleteMountPoints deletes
                // them by casterId.
                database.execSQL(
                """
                        CREATE TABLE IF NOT EXISTS `mountpoint_table` (
                            `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            `name` TEXT NOT NULL,
                            `casterId` INTEGER NOT NULL,
                            `sourceLat` REAL,
                            `sourceLon` REAL,
                            `sourceAlt` REAL
                        )
                    """.trimIndent()
                )

            }
        }
    }
}
