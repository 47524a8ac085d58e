/*
 * Declares two Retrofit GET endpoints, resolved against the client's base URL, returning
 * app-update and firmware-update JSON.
 */
package com.dorreza.pidali.data.api

import com.dorreza.pidali.data.models.app_update.UpdateItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwResponse
import retrofit2.http.GET

interface UpdateApi {
    @GET("updates.json")
    suspend fun getUpdates(): UpdateItem

    @GET("PiDaliFW.json")
    suspend fun getFWUpdates(): UpdateFwResponse
}
