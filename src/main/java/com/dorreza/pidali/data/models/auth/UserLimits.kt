/*
 * Carries the per-user limit values that Gson reads from snake_case JSON keys into the limits
 * field of UserData.
 */
package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Every limit is a nullable Int, so an absent key yields null rather than zero.
 */
data class UserLimits(
    @SerializedName("pro") val pro: Int?,
    @SerializedName("team") val team: Int?,
    @SerializedName("fly_project") val flyProject: Int?,
    @SerializedName("groups_max") val groupsMax: Int?,
    @SerializedName("group_projects_max") val groupProjectsMax: Int?,
    @SerializedName("project_space_max") val projectsSpaceMax: Int?
)
