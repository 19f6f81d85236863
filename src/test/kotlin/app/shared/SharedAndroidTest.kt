/*
 * Robolectric tests of how safeApiCall turns thrown exceptions into Failure values, of AppHelper's
 * network check and error logging, and of ObserverAdapter equality as LiveData relies on it.
 */
package app.shared

import MARKETPLACEVENDORS.apk.network.Resource.Failure
import MARKETPLACEVENDORS.apk.network.response.*
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import activity.*
import androidx.lifecycle.MutableLiveData
import app.*
import app.account.ProfileObserverLambda
import app.ads2.AppHelper
import app.core.*
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import retrofit2.*
import java.net.SocketTimeoutException

/** The shared helpers that touch Android. */
@RunWith(RobolectricTestRunner::class)
class SharedAndroidTest {
    /**
     * Runs safeApiCall with a block that throws t and returns the Failure it produces.
     */
    private fun failure(t: Throwable) = runBlocking { safeApiCall<Any> { throw t } }
    private fun http(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))

    @Test fun safeApiCallFailures() {
        // Expected mapping: an HttpException gives its code, the parsed body and the first error's
        // message, or the top-level message if there are no errors; an empty body gives null; a
        // timeout sets the first field true; any other exception gives nulls.
        assertEquals(Failure(false, 422, ErrorBody("m", listOf(ErrorItem("e"))), "e"), failure(http(422, """{"message":"m","errors":[{"message":"e"}]}""")))
        assertEquals(Failure(false, 401, ErrorBody("only"), "only"), failure(http(401, """{"message":"only"}""")))
        assertEquals(Failure(false, 500, null), failure(http(500, "")))
        assertEquals(Failure(true, null, null), failure(SocketTimeoutException()))
        assertEquals(Failure(false, null, null), failure(IllegalStateException()))
    }

    @Test fun networkAndLogging() {
        network(true)
        assertTrue(AppHelper.isNetworkAvailable(context))
        network(false)
        assertFalse(AppHelper.isNetworkAvailable(context))
        AppHelper.logMessage("hello")
        assertEquals("6 hello", ShadowLog.getLogsForTag("CustomApp").last().let { "${it.type} ${it.msg}" }) // 6 = Log.ERROR
    }

    @Test fun observerAdapters() {
        val home = HomeActivityCallback(Robolectric.buildActivity(HomeActivity::class.java).get(), 1)
        val setup = LanguageSetupLambda(1, null, null)
        assertEquals(listOf(ObserverAdapter(home, 2), ObserverAdapter(setup, 1)), listOf(ObserverAdapter(home, 2), ObserverAdapter(setup, 1)))
        val seen = mutableListOf<Any?>()
        val lambda = ProfileObserverLambda { seen += it }
        val data = MutableLiveData<Any?>()
        // LiveData ignores an observer equal to one already added, and removeObserver finds it by
        // equality, so 1 is seen once and 2 not at all.
        repeat(2) { data.observeForever(ObserverAdapter(lambda, 3)) }
        data.value = 1
        data.removeObserver(ObserverAdapter(lambda, 3))
        data.value = 2
        assertEquals(listOf<Any?>(1), seen)
    }
}
