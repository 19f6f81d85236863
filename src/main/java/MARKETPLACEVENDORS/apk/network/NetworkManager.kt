/*
 * Checks the network through AppHelper.isNetworkAvailable with the context given at construction.
 */
package MARKETPLACEVENDORS.apk.network

import android.content.Context
import app.ads2.AppHelper

class NetworkManager(val context: Context) {
    fun isConnectedToInternet(): Boolean = AppHelper.isNetworkAvailable(context)
}
