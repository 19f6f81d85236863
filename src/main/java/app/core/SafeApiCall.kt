/*
 * Runs a suspending call and wraps its result in Resource.Success, or turns whatever it throws
 * into a Resource.Failure carrying a timeout flag, an HTTP code, the parsed error body and a
 * message where available. An HttpException has its error body parsed with Gson to choose that
 * message. Cancellation is rethrown so coroutine cancellation still propagates.
 */
package app.core

import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.ErrorBody
import android.util.Log
import com.google.gson.Gson
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * This method is used to safely perform API calls and hence removes
 * having to put all calls in try catch and parsing error responses
 */
internal suspend fun <T> safeApiCall(block: suspend () -> T): Resource<T> {
    // Any Throwable from block but a cancellation becomes a Failure. Only a SocketTimeoutException
    // gives true as the first argument.
    return try {
        Resource.Success(block())
    } catch (t: Throwable) {
        // Rethrown before logging, so a cancelled coroutine stops instead of returning a Failure.
        if (t is CancellationException) throw t
        t.printStackTrace()
        when (t) {
            is HttpException -> {
                try {
                    val gson = Gson()
                    // If reading or parsing the error body throws, the outer catch returns a
                    // Failure with neither code nor body.
                    var errorResponse =
                        gson.fromJson(t.response()?.errorBody()?.charStream(), ErrorBody::class.java)

                    try {
                        // The message comes from the first errors entry when it is non-empty, else
                        // from the top-level message when non-empty, else none. For example, a
                        // body with message "Bad" and errors [{"message":""}] yields "Bad".
                        if (errorResponse?.errors?.get(0)?.message.isNullOrEmpty()) {
                            if (errorResponse.message.isNotEmpty()) {
                                Resource.Failure(
                                    false,
                                    t.code(), errorResponse,
                                    errorResponse.message
                                )
                            } else {
                                Resource.Failure(false, t.code(), errorResponse)
                            }
                        } else {
                            Resource.Failure(
                                false,
                                t.code(),
                                errorResponse,
                                errorResponse.errors?.get(0)?.message ?: ""
                            )
                        }
                    } catch (e: Exception) {
                        // Reached when the parsed body is null or its errors collection is empty
                        // so get(0) throws; the code is kept and no message is set.
                        Resource.Failure(false, t.code(), errorResponse)
                    }
                } catch (e: Exception) {
                    Log.e("----->", t.toString())
                    Resource.Failure(false, null, null)
                }

            }
            is SocketTimeoutException -> {
                Resource.Failure(true, null, null)
            }
            else -> {
                Log.e("------->", t.toString())
                Resource.Failure(false, null, null)
            }

        }
    }
}
