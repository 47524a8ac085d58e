/*
 * Holds one user's account record as Gson reads it from JSON, mapping snake_case keys onto
 * camelCase properties, with the account's limits nested as a UserLimits object.
 */
package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable, so a missing key gives null, and timestamps stay raw strings; pidtKey
 * and limits lack SerializedName, so they bind to keys spelled like the property names.
 */
data class UserData(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("role_id") val roleId: Long?,
    @SerializedName("telegram_id") val telegramId: String?,
    @SerializedName("ban_at") val banAt: String?,
    @SerializedName("sync_at") val syncAt: String?,
    @SerializedName("deleted_at") val deletedAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("storage_id") val storageId: Long?,
    @SerializedName("storage") val storage: String?,
    @SerializedName("space_quota") val spaceQuota: Long?,
    @SerializedName("space_use") val spaceUse: Long?,
    @SerializedName("team_id") val teamId: Long?,
    @SerializedName("storage_path") val storagePath: String?,
    val pidtKey: String?,
    val limits: UserLimits?
)
