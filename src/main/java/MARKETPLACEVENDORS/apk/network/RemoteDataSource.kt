package MARKETPLACEVENDORS.apk.network

import app.account.ApiClient

/** Builds the API services of the app's repositories. */
class RemoteDataSource {
    fun <T> buildApi(api: Class<T>): T = ApiClient.buildApi(api)
}
