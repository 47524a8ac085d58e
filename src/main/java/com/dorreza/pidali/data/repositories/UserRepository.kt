/*
 * Stores a signed-in user's profile and plan limits as flat key/value entries in an injected
 * SharedPreferences instance and rebuilds them into a UserData on request. saveUser writes the
 * entries on the IO dispatcher, and getUser reads them back on the caller's thread. Both use the
 * companion's key constants, so the key names must match on both sides. Missing values become -1
 * for numbers and an empty string for text, which are the same defaults getUser falls back to when
 * a key was never written.
 */
package com.dorreza.pidali.data.repositories

import android.content.SharedPreferences
import androidx.core.content.edit
import com.dorreza.pidali.data.di.AuthSharedPreferences
import com.dorreza.pidali.data.models.auth.UserData
import com.dorreza.pidali.data.models.auth.UserLimits
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepository @Inject constructor(
    @AuthSharedPreferences private val authSharedPreferences: SharedPreferences
) {

    /**
     * A null userData does not remove any keys. It overwrites the profile and limit entries with
     * sentinels, so a later getUser still returns a UserData with id -1 and empty strings.
     */
    suspend fun saveUser(userData: UserData?) {
        withContext(Dispatchers.IO) {
            authSharedPreferences.edit {
                putLong(USER_ID_KEY, userData?.id ?: -1)
                putString(NAME_KEY, userData?.name ?: "")
                putLong(ROLE_ID_KEY, userData?.roleId ?: -1)
                putString(TELEGRAM_ID_KEY, userData?.telegramId ?: "")
                putLong(STORAGE_ID_KEY, userData?.storageId ?: -1)
                putString(STORAGE_KEY, userData?.storage ?: "")
                putLong(SPACE_QUOTA_KEY, userData?.spaceQuota ?: -1)
                putLong(SPACE_USE_KEY, userData?.spaceUse ?: -1)
                putString(BAN_AT_KEY, userData?.banAt ?: "")
                putString(SYNC_AT_KEY, userData?.syncAt ?: "")
                putString(DELETED_AT_KEY, userData?.deletedAt ?: "")
                putString(CREATED_AT_KEY, userData?.createdAt ?: "")
                putString(UPDATED_AT_KEY, userData?.updatedAt ?: "")
                putLong(TEAM_ID_KEY, userData?.teamId ?: -1)
                putString(STORAGE_PATH_KEY, userData?.storagePath ?: "")

                // Limits are read through a second null-safe step, so a user whose limits are null
                // keeps real profile values but gets -1 for all six limit entries.
                putInt(PRO_KEY, userData?.limits?.pro ?: -1)
                putInt(TEAM_KEY, userData?.limits?.team ?: -1)
                putInt(FLY_PROJECT_KEY, userData?.limits?.flyProject ?: -1)
                putInt(GROUPS_MAX_KEY, userData?.limits?.groupsMax ?: -1)
                putInt(GROUP_PROJECTS_MAX_KEY, userData?.limits?.groupProjectsMax ?: -1)
                putInt(PROJECTS_SPACE_MAX_KEY, userData?.limits?.projectsSpaceMax ?: -1)

                apply()
            }
        }
    }

    /**
     * This method is not suspending and never returns null. When no user was saved, callers get an
     * object built from defaults and must tell that case apart by sentinels such as id -1.
     */
    fun getUser(): UserData {
        val userLimits = UserLimits(
            pro = authSharedPreferences.getInt(PRO_KEY, -1),
            team = authSharedPreferences.getInt(TEAM_KEY, -1),
            flyProject = authSharedPreferences.getInt(FLY_PROJECT_KEY, -1),
            groupsMax = authSharedPreferences.getInt(GROUPS_MAX_KEY, -1),
            groupProjectsMax = authSharedPreferences.getInt(GROUP_PROJECTS_MAX_KEY, -1),
            projectsSpaceMax = authSharedPreferences.getInt(PROJECTS_SPACE_MAX_KEY, -1)
        )

        // pidtKey is read from a literal key that is not among the companion constants, and
        // saveUser never writes it.
        return UserData(
            id = authSharedPreferences.getLong(USER_ID_KEY, -1),
            name = authSharedPreferences.getString(NAME_KEY, ""),
            roleId = authSharedPreferences.getLong(ROLE_ID_KEY, -1),
            telegramId = authSharedPreferences.getString(TELEGRAM_ID_KEY, ""),
            banAt = authSharedPreferences.getString(BAN_AT_KEY, ""),
            syncAt = authSharedPreferences.getString(SYNC_AT_KEY, ""),
            deletedAt = authSharedPreferences.getString(DELETED_AT_KEY, ""),
            updatedAt = authSharedPreferences.getString(UPDATED_AT_KEY, ""),
            createdAt = authSharedPreferences.getString(CREATED_AT_KEY, ""),
            storage = authSharedPreferences.getString(STORAGE_KEY, ""),
            storageId = authSharedPreferences.getLong(STORAGE_ID_KEY, -1),
            spaceQuota = authSharedPreferences.getLong(SPACE_QUOTA_KEY, -1),
            spaceUse = authSharedPreferences.getLong(SPACE_USE_KEY, -1),
            teamId = authSharedPreferences.getLong(TEAM_ID_KEY, -1),
            storagePath = authSharedPreferences.getString(STORAGE_PATH_KEY, ""),
            pidtKey = authSharedPreferences.getString("pidt_key", ""),
            limits = userLimits
        )
    }

    /**
     * Returns true only when both tokens are non-null and non-empty. For example, an access token
     * of "abc" with an empty refresh token gives false. Nothing in this class writes these two
     * literal keys, so whatever stores the tokens must use the same strings.
     */
    fun checkAuth(): Boolean {
        val accessToken = authSharedPreferences.getString("access_token_key", "")
        val refreshToken = authSharedPreferences.getString("refresh_token_key", "")

        return !accessToken.isNullOrEmpty() && !refreshToken.isNullOrEmpty()
    }


    /**
     * If a key is renamed, values stored under the old name are no longer found and read back as
     * their defaults.
     */
    companion object {
        const val USER_ID_KEY = "user_id_key"
        const val NAME_KEY = "name_key"
        const val ROLE_ID_KEY = "role_id_key"
        const val TELEGRAM_ID_KEY = "telegram_id_key"
        const val BAN_AT_KEY = "ban_at_key"
        const val SYNC_AT_KEY = "sync_at_key"
        const val DELETED_AT_KEY = "deleted_at_key"
        const val UPDATED_AT_KEY = "updated_at_key"
        const val CREATED_AT_KEY = "created_at_key"
        const val STORAGE_KEY = "storage_key"
        const val STORAGE_ID_KEY = "storage_id_key"
        const val SPACE_QUOTA_KEY = "space_quota_key"
        const val SPACE_USE_KEY = "space_use_key"
        const val TEAM_ID_KEY = "team_id_key"
        const val STORAGE_PATH_KEY = "storage_path_key"

        /**
         * Limit values are stored with putInt and read with getInt, while ids and quotas use the
         * Long methods. Reading a key with a getter of a different type makes SharedPreferences
         * throw a ClassCastException.
         */
        const val PRO_KEY = "pro_key"
        const val TEAM_KEY = "team_key"
        const val FLY_PROJECT_KEY = "fly_project_key"
        const val GROUPS_MAX_KEY = "groups_max_key"
        const val GROUP_PROJECTS_MAX_KEY = "group_projects_max_key"
        const val PROJECTS_SPACE_MAX_KEY = "projects_space_max_key"
    }
}
