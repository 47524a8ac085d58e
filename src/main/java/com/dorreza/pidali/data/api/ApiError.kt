/*
 * Error cases extend Throwable, so they can be thrown or carried as a Result failure.
 */
package com.dorreza.pidali.data.api

sealed class ApiError : Throwable() {
    class EmptyBody : ApiError()
    class Error400 : ApiError()
    class Error404 : ApiError()
    class Error500 : ApiError()
    class NoConnection : ApiError()
    class MaxRetryReached : ApiError()
}
