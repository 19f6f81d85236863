/*
 * Turns the all-pages resource into PagesFragment output. A success is re-parsed as
 * GetAllPagesResponseList, stored on the fragment, and shown when it has content. Every other
 * path, including parse errors and failures, shows the empty state.
 */
package app.account

import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPagesResponseList
import com.google.gson.Gson
import app.ads2.AppHelper

internal class PagesResponseHandler(private val fragment: PagesFragment) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val pagesResponse = value as Resource<*>
        if (pagesResponse is Resource.Success) {
            try {
                val responseString = Gson().toJson(pagesResponse.value)
                // An empty string or a bare "{}" object is treated as no pages, without parsing.
                if (responseString != null && responseString.isNotEmpty() &&
                    responseString.trim() != "{}"
                ) {
                    val parentObj = Gson().fromJson(
                        responseString, GetAllPagesResponseList::class.java
                    )
                    // This is assigned before the content check, so pagesList is set even when the
                    // empty state is shown. A null success value serialises to "null", parses to
                    // null and reaches showNoPages through the catch.
                    fragment.pagesList = parentObj
                    AppHelper.logMessage("Inside load value")
                    if (parentObj.content.isNotEmpty()) {
                        fragment.showPages(parentObj)
                    } else {
                        fragment.showNoPages()
                    }
                } else {
                    fragment.showNoPages()
                }
            } catch (e: Exception) {
                fragment.showNoPages()
            }
        } else if (pagesResponse is Resource.Failure) {
            AppHelper.logMessage("Inside Error")
            fragment.showNoPages()
        } else {
            AppHelper.logMessage("Inside Error")
            fragment.showNoPages()
        }

        return Unit
    }


}
