/*
 * Fetches firmware and app update data, passing each single UpdateApi call through the inherited
 * doRequest so callers get a Result instead of the raw response.
 */
package com.dorreza.pidali.data.api

import android.content.Context
import com.dorreza.pidali.data.models.app_update.UpdateItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class UpdateNetworkClient
/**
 * Hilt supplies the application Context, which is also passed to the RetrofitNetworkClient
 * constructor.
 */
@Inject constructor(
    @ApplicationContext private val context: Context,
    private val updateApi: UpdateApi,
) : RetrofitNetworkClient(context) {

    suspend fun getFirmwares(): Result<UpdateFwResponse> {
        return doRequest {
            updateApi.getFWUpdates()
        }
    }

    suspend fun getAppUpdates(): Result<UpdateItem> {
        return doRequest {
            updateApi.getUpdates()
        }
    }
}
