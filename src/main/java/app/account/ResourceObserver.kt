/*
 * Handles a pages resource result for a PagesFragment. A success is converted into a page list,
 * which is stored on the fragment and then shown. Failures, other states and empty results switch
 * the fragment to its empty-pages layout.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import app.ads2.AppHelper
import com.google.gson.Gson

class ResourceObserver(private val owner: PagesFragment) : (Resource<*>) -> Unit {
    override fun invoke(response: Resource<*>) {
        when (response) {
            is Resource.Success<*> -> {
                try {
                    val gson = Gson()
                    AppHelper.logMessage("Inside load value")
                    // The value is round-tripped through JSON so whatever type it holds is
                    // remapped onto GetAllPagesResponseList.
                    val responseString = gson.toJson(response.value)
                    if (responseString.isNotEmpty() && responseString.trim() != "{ }") {
                        val listPagesResponse: GetAllPagesResponseList = gson.fromJson(
                            responseString,
                            GetAllPagesResponseList::class.java
                        )
                        // The list and the loaded flag are stored even when the list has no
                        // content, so an empty list still counts as loaded.
                        owner.pagesList = listPagesResponse
                        owner.pagesLoaded = true
                        if (listPagesResponse.content.size > 0) {
                            owner.displayPages(listPagesResponse)
                        } else {
                            owner.showPagesNullLayout()
                        }
                    } else {
                        owner.showPagesNullLayout()
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or displaying ends here and falls back to the
                    // empty layout.
                    owner.showPagesNullLayout()
                }
            }
            is Resource.Failure -> {
                AppHelper.logMessage("Inside Error")
                owner.showPagesNullLayout()
                // Throws when the fragment is no longer attached
                owner.requireActivity()
                AppHelper.logMessage("Error - " + "Please try again later!")
            }

            else -> {
                AppHelper.logMessage("Inside Error")
                owner.showPagesNullLayout()
                // Throws when the fragment is no longer attached
                owner.requireActivity()
                AppHelper.logMessage("Error - " + "Please try again later!")
            }
        }
    }
}
