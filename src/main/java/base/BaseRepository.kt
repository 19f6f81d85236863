package base

import MARKETPLACEVENDORS.apk.network.Resource
import app.core.safeApiCall

/** Base of the repositories: API calls run through safeApiCall. */
abstract class BaseRepository {
    suspend fun <T> call(block: suspend () -> T): Resource<T> = safeApiCall(block)
}
