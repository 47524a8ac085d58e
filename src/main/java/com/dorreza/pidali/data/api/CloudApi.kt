/*
 * Retrofit calls that write and read user data in server-side storage; both POST a request body
 * and return the parsed body directly, so a non-2xx status is thrown as an exception.
 */
package com.dorreza.pidali.data.api

import com.dorreza.pidali.data.models.storage.UserStorageGetRequest
import com.dorreza.pidali.data.models.storage.UserStorageGetResponse
import com.dorreza.pidali.data.models.storage.UserStorageSetRequest
import com.dorreza.pidali.data.models.storage.UserStorageSetResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface CloudApi {

    @POST("/api/user/storage/set")
    suspend fun setUserStorage(
        @Body request: UserStorageSetRequest
    ): UserStorageSetResponse

    @POST("/api/user/storage/get")
    suspend fun getUserStorage(
        @Body request: UserStorageGetRequest
    ): UserStorageGetResponse?

}
