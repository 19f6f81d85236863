/*
 * Plain JUnit tests of helpers that run without Android: date formatting, environment selection
 * from a system property, file writing, line sequences, a per-thread random source,
 * ResultHandler's dispatch on its receiver, and which view models ViewModelFactory2 builds from
 * which repository.
 */
package app.shared

import MARKETPLACEVENDORS.apk.network.*
import activity.PreferenceStringSetter
import androidx.lifecycle.ViewModel
import app.ads2.AppHelper
import app.core.*
import app.io.*
import app.posts.PostRepository
import kotlinx.coroutines.sync.Semaphore
import okio.FileSystem
import okio.ForwardingFileSystem
import okio.Path.Companion.toPath
import org.junit.Assert.*
import org.junit.Test
import random.RandomSource
import repository.*
import viewmodel.*
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/** The shared helpers that need no Android. */
class SharedHelpersTest {
    @Test fun formatDate() {
        // The default locale is switched to US for English month names and restored before the
        // assertion, so a failure cannot leave it changed.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.US)
        val dates = listOf("2024-03-05T12:20:30.123Z", "2024-03-05T12:20:30", "5-3-2024").map { AppHelper.formatDate(it) }
        Locale.setDefault(locale)
        // Parsed dates end with a space, and a date that doesn't parse, "5-3-2024", comes back
        // unchanged.
        assertEquals(listOf("5 Mar 2024 ", "5 Mar 2024 ", "5-3-2024"), dates)
    }

    @Test fun environment() {
        System.setProperty("app.api.url", "http://host/")
        AppHelper.setEnvironment("stage")
        System.setProperty("app.api.url", "http://other/")
        AppHelper.setEnvironment("unknown")
        System.clearProperty("app.api.url")
        // The URL set for "stage" is expected to remain after "unknown" is selected with another
        // property value.
        assertEquals("http://host/api/", API.BASE_URL)
        assertEquals(API.AMS_CLIENT_ID + API.AMS_CLIENT_SECRET, API.AMS_DEMO_CLIENT_ID + API.AMS_DEMO_CLIENT_SECRET)
        PreferenceStringSetter("test")
        assertEquals("test", AppHelper.currentEnv)
    }

    @Test fun files() {
        assertEquals(File("/data/image_cache"), FileUtils.resolveImageCacheDir(File("/data")))
        assertEquals(File("/image_cache"), FileUtils.resolveImageCacheDir(File("/")))
        val file = File.createTempFile("bytes", null).apply { deleteOnExit() }
        FileUtils.writeBytes(file, "hello".toByteArray())
        FileUtils.writeBytes(file, "hi".toByteArray())
        // The second write must replace the file, not append to it, so only "hi" remains.
        assertEquals("hi", file.readText())
    }

    @Test fun lineSequences() {
        assertEquals(listOf("a", "b"), LineSequence("a\nb".reader().buffered(), 0).toList())
        assertThrows(NoSuchElementException::class.java) { LineIterator(LineSequence("".reader().buffered(), 0)).next() }
        val block: suspend SequenceScope<Any?>.() -> Unit = { yield(1) }
        // once wraps a single iterator, so its second use in the chain yields nothing, and 2
        // appears only once in [1, 2, 3, 4].
        val once = LineSequence(listOf(2).iterator(), 2)
        assertEquals(listOf(1, 2, 3, 4), (LineSequence(block, 1) + once + once + LineSequence(arrayOf<Any?>(3), 3) + LineSequence(setOf(4), 4)).toList())
    }

    @Test fun randomAndUnit() {
        val source = RandomSource()
        var other: Any? = null
        thread { other = source.random }.join()
        assertSame(source.random, source.random)
        // The same thread gets the same instance, and another thread gets a different one.
        assertNotSame(source.random, other)
        assertEquals(Unit, UnitBooleanFunction.INSTANCE(true))
    }

    @Test fun resultHandlerKinds() {
        val list = intArrayOf(7).asList()
        // A collection that contains itself renders that element as "(this Collection)", and other
        // elements render as their own text.
        assertEquals(listOf("(this Collection)", "7"), listOf(list, 7).map { ResultHandler(list, 8)(it) })
        val map = object : AbstractMap<Any?, Any?>() { override val entries = emptySet<Map.Entry<Any?, Any?>>() }
        assertEquals("k=(this Map)", ResultHandler(map, 9)(mapOf("k" to map).entries.first()))
        val calls = mutableListOf<Any?>()
        ResultHandler(Continuation<Unit>(EmptyCoroutineContext) { calls += it }, 12)(null)
        // The semaphore starts with 0 of 1 permits, so the 1 recorded shows that handler 13
        // released one.
        val semaphore = Semaphore(1, 1)
        ResultHandler(semaphore, 13)(null)
        calls += semaphore.availablePermits
        val files = object : ForwardingFileSystem(FileSystem.SYSTEM) {
            override fun onPathResult(path: okio.Path, functionName: String) = "$functionName/$path".toPath()
        }
        // Handler 14 is expected to route the path through onPathResult as a listRecursively call,
        // which is visible in the returned path.
        calls += ResultHandler(files, 14)("a".toPath())
        assertEquals(listOf(Result.success(Unit), 1, "listRecursively/a".toPath()), calls)
    }

    @Test fun viewModelFactory2() {
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ApiInterface::class.java)) { _, _, _ -> null } as ApiInterface
        @Suppress("UNCHECKED_CAST")
        fun create(repository: base.BaseRepository, model: Class<*>) = ViewModelFactory2(repository).create(model as Class<ViewModel>)
        val login = LoginRepository(api)
        assertTrue(create(PostRepository(api, null, null), SplashViewModel::class.java) is SplashViewModel)
        assertTrue(create(login, LoginViewModel::class.java) is LoginViewModel)
        assertTrue(create(ProfileRepository(api), ProfileViewModel::class.java) is ProfileViewModel)
        // With a LoginRepository, these four models fail with ClassCastException, and
        // HomeViewModel is refused with IllegalArgumentException.
        for (model in listOf(ProductDetailsViewModel::class, ReviewsViewModel::class, CartViewModel::class, BookmarkViewModel::class)) {
            assertThrows(ClassCastException::class.java) { create(login, model.java) }
        }
        assertThrows(IllegalArgumentException::class.java) { create(login, HomeViewModel::class.java) }
    }
}
