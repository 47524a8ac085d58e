/*
 * Runs a suspend API call on the IO dispatcher and wraps the outcome in a Result. It fails fast
 * with NoConnection when the network is down. HTTP errors map to ApiError types and stop at once.
 * Only socket timeouts are retried, with a fixed pause between attempts.
 */
package com.dorreza.pidali.data.api

import android.content.Context
import android.util.Log
import com.dorreza.pidali.service.common.isNetworkAvailable
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

abstract class RetrofitNetworkClient(private val context: Context) : NetworkClient {
    private val maxRetries = 3
    private val retryDelayMillis = 2000L
    override suspend fun <T> doRequest(request: suspend () -> T): Result<T> {
        if (!getConnected(context)) {
            return Result.failure(ApiError.NoConnection())
        }

        // Counts timeouts seen so far and is the loop bound. HTTP errors and other exceptions
        // return on the first try without changing it.
        var currentAttempt = 0

        return withContext(Dispatchers.IO) {
            while (currentAttempt < maxRetries) {
                try {
                    return@withContext Result.success(request())
                } catch (e: HttpException) {
                    // Обработка HTTP-ошибок
                    val apiException = when (e.code()) {
                        // Only 400, 404 and 500 get their own ApiError types. Any other HTTP
                        // status passes the original HttpException through unchanged.
                        400 -> ApiError.Error400()
                        404 -> ApiError.Error404()
                        500 -> ApiError.Error500()
                        else -> e
                    }
                    return@withContext Result.failure(apiException)
                } catch (e: SocketTimeoutException) {
                    // The logged number is zero-based, since it is printed before the increment.
                    Log.e("SocketTimeoutException", "Попытка № $currentAttempt")
                    // With maxRetries = 3 the request runs at most three times. The third timeout
                    // brings the count to 3 and returns MaxRetryReached, so the 2 s delay runs
                    // only twice, adding about 4 s at most.
                    currentAttempt++

                    // Если достигли максимального количества попыток, возвращаем ошибку
                    if (currentAttempt >= maxRetries) {
                        return@withContext Result.failure(ApiError.MaxRetryReached())
                    }

                    // 🔹 Ждем перед повторной попыткой
                    kotlinx.coroutines.delay(retryDelayMillis)
                } catch (e: Exception) {
                    // Обработка остальных исключений
                    return@withContext Result.failure(ApiError.Error500())
                }
            }
            // Gives the lambda a value after the loop, since the while statement yields none.
            return@withContext Result.failure(ApiError.Error500()) // Фолбэк на всякий случай
        }
    }

    private fun getConnected(context: Context): Boolean = context.isNetworkAvailable()
}
