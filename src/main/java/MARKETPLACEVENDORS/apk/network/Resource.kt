/*
 * The result of an API call: Success holds the value, and Failure, typed Nothing, fits any
 * Resource<T>.
 */
package MARKETPLACEVENDORS.apk.network

import MARKETPLACEVENDORS.apk.network.response.ErrorBody

sealed class Resource<out T> {
    data class Success<out T>(val value: T) : Resource<T>()
    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ErrorBody?,
        val errorMessage: String = ""
    ) : Resource<Nothing>()
}
