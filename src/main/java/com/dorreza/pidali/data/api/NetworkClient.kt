/*
 * Contract for running a suspending request and returning its outcome as a Result.
 */
package com.dorreza.pidali.data.api

interface NetworkClient {

    suspend fun <T> doRequest(request: suspend () -> T): Result<T>
}
