/*
 * Builds the single Room database and hands out its DAOs. It also provides two private
 * SharedPreferences files, separated by qualifiers so that both can be injected as
 * SharedPreferences.
 */
package com.dorreza.pidali.data.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.dorreza.pidali.data.dao.CasterDao
import com.dorreza.pidali.data.dao.MountpointDao
import com.dorreza.pidali.data.dao.UpdateFwDao
import com.dorreza.pidali.data.db.MainDb
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
object DbModule {

    @Provides
    @Singleton
    fun provideDb(@ApplicationContext context: Context): MainDb {
        // Opens the database file named db, and the 1-to-2 migration lets installs still on schema
        // version 1 upgrade. No destructive fallback is set, so a missing migration path makes
        // opening fail.
        return Room
            .databaseBuilder(context, MainDb::class.java, "db")
            .addMigrations(MainDb.migration_1_2)
            .build()
    }

    @Provides
    @Singleton
    fun provideFwVersionDao(mainDatabase: MainDb): UpdateFwDao {
        return mainDatabase.fwVersionDao()
    }

    @Provides
    @Singleton
    fun provideCasterDao(mainDatabase: MainDb): CasterDao {
        return mainDatabase.casterDao()
    }

    @Provides
    @Singleton
    fun provideMountpointDao(mainDatabase: MainDb): MountpointDao {
        return mainDatabase.mountpointDao()
    }

    @CastersSharedPreferences
    @Provides
    @Singleton
    fun castersSharedPreference(application: Application): SharedPreferences {
        // Distinct file names keep the casters and auth keys in separate storage.
        return application.getSharedPreferences("casters_preferences", Context.MODE_PRIVATE)
    }

    @AuthSharedPreferences
    @Provides
    @Singleton
    fun authSharedPreference(application: Application): SharedPreferences {
        return application.getSharedPreferences("auth_preferences", Context.MODE_PRIVATE)
    }
}
