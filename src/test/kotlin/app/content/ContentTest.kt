/*
 * Checks pages, bookmarks, cached posts, list removal and search, using two clients against one
 * ApiServer. The first client is HomeActivity, driven through its visible texts. The second is a
 * Retrofit ApiInterface built by ApiClient, used to log in, set bookmarks and read back server
 * state. APIData is the singleton the app also reads, so the token, session and bookmark map saved
 * here are what the screens act on. tearDown closes the Room database and clears
 * AppDatabase.instance so the next test opens a new one.
 */
package app.content

import MARKETPLACEVENDORS.apk.base.AppDatabase
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.NetworkManager
import MARKETPLACEVENDORS.apk.network.Resource
import MARKETPLACEVENDORS.apk.network.response.GetAllPostResponse
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.account.ApiClient
import app.context
import app.core.DatabaseProvider
import app.network
import app.posts.PostRepository
import app.prefs
import app.screenTexts
import app.startApi
import app.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** Pages, bookmarks, posts (online, then offline from Room), list removal, search. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val server = startApi()
    /**
     * Calls the API directly, bypassing the screens, to seed and check server state.
     */
    private val api = ApiClient.buildApi(ApiInterface::class.java, API.LIVE_BASE_URL)
    private val data = APIData.getInstance()

    @Before fun setUp() {
        network(true)
        API.BASE_URL = ""
        // Stored as the splash screen stores a fresh master token.
        data.saveMasterToken(context, runBlocking { api.getMasterToken(hashMapOf("client_id" to "demo-client", "client_secret" to "demo-secret")) }.access_token)
    }

    @After fun tearDown() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        API.amsMasterToken = ""
        // Close then clear, so no later test reuses a closed database.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /** Logs the demo user in as LoginFragment stores it; [marks] are bookmarked on the server. */
    private fun login(vararg marks: String): String {
        // The response supplies token_type and access_token; its JSON form becomes login_data.
        val d = runBlocking { api.login(API.amsMasterToken, hashMapOf("email" to "demo@example.com", "password" to "password123")) }
        prefs().edit().putBoolean("isLoggedIn", true).putString("login_data", Gson().toJson(d)).commit()
        // The Authorization value, for example "Bearer " followed by the token.
        val auth = "${d.token_type} ${d.access_token}"
        // Called even with no marks, in which case an empty post_ids list is sent.
        runBlocking { api.addBookmarks(API.amsMasterToken, auth, hashMapOf("post_ids" to marks.toList())) }
        return auth
    }

    /**
     * The bookmark ids the server holds for this user: a bookmarks query with master and auth
     * headers and no parameters.
     */
    private fun serverMarks(auth: String) = ids(runBlocking { api.getAllPostsQuery("bookmarks", hashMapOf(ApiInterface.MASTER to API.amsMasterToken, ApiInterface.AUTH to auth), hashMapOf()) })

    /**
     * Throws if the response has no post list.
     */
    private fun ids(r: GetAllPostResponse) = r.listposts!!.map { it.id }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun HomeActivity.texts() = screenTexts(window.decorView)

    /**
     * Each text must be a whole entry among the visible texts, not a substring.
     */
    private fun HomeActivity.shows(vararg t: String) = waitUntil { texts().containsAll(t.toList()) }

    /**
     * Depth-first, the first shown view that matches; isShown also requires every ancestor to be
     * visible.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = if (v.isShown && p(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    /**
     * Only clickable TextViews with exactly this text qualify; it throws if none is on screen.
     */
    private fun HomeActivity.click(t: String) =
        find(window.decorView) { it is TextView && it.text.toString() == t && (it is Button || it.hasOnClickListeners()) }!!.performClick()

    @Test fun pagesListedOrEmpty() {
        val auth = login("102")
        // A false entry marks a removal not yet sent to the server.
        data.saveBookmarkList(hashMapOf("102" to false), context)
        val home = home()
        assertTrue(home.shows("About us", "Contact", "Privacy policy"))
        // The stored removal is sent for the logged-in user and leaves the stored map.
        assertTrue(waitUntil { data.getBookmarkList(context).isEmpty() })
        // Post 102 was bookmarked on the server by login("102") and is now gone there.
        assertEquals(emptyList<String>(), serverMarks(auth))
        home.click("Contact")
        // The Contact page replaces the list, whose "About us" entry disappears.
        assertTrue(waitUntil { home.texts().let { "Contact" in it && "About us" !in it } })
        (ApiServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as JsonObject)
            .getAsJsonObject("apps").add("default", JsonArray())
        // The server's default pages list was emptied just before, so reloading Home finds none.
        home.click("Home")
        assertTrue(home.shows("No pages found"))
    }

    @Test fun bookmarksTokenListRemoval() {
        val auth = login("101", "103")
        // true entries match the two bookmarks already on the server.
        data.saveBookmarkList(hashMapOf("101" to true, "103" to true), context)
        val home = home()
        home.click("Bookmarks")
        assertTrue(home.shows("Welcome to the app", "Building Android layouts"))
        (find(home.window.decorView) { it is TextView && it.text == "Welcome to the app" }!!.parent as ViewGroup).getChildAt(1).performClick()
        // Removing a row updates both the local map and the list on screen.
        assertTrue(waitUntil { data.getBookmarkList(context) == hashMapOf("103" to true) && "Welcome to the app" !in home.texts() })
        assertEquals(listOf("103"), serverMarks(auth))
        // A rejected token ends the session.
        prefs().edit().putString("login_data", "{\"token_type\":\"Bearer\",\"access_token\":\"bad\"}").commit()
        // Switching tabs reloads Bookmarks with the bad token.
        home.click("Home")
        home.click("Bookmarks")
        assertTrue(waitUntil { !prefs().contains("isLoggedIn") })
    }

    /**
     * NetworkManager reads the shadowed connectivity, so network(false) switches the repository to
     * Room.
     */
    private fun repo() = PostRepository(api, DatabaseProvider().getDatabase(context), NetworkManager(context))

    private fun PostRepository.get(vararg q: Pair<String, String>, domain: String = "posts") =
        (runBlocking { getPosts(domain, hashMapOf(*q)) } as Resource.Success).value!!

    @Test fun postsOnlineThenFromCache() {
        login("103")
        val r = repo()
        // The online fetch also fills the cache read below.
        val online = ids(r.get())
        // With limit 1, postCount is still 6: it counts all posts, not the page.
        assertEquals(6, r.get("limit" to "1").postCount)
        network(false)
        assertEquals(online, ids(r.get()))
        // Offline, the bookmarks domain still answers with the post marked at login.
        assertEquals(listOf("103"), ids(r.get(domain = "bookmarks")))
        // Ascending order, skip 2 and limit 2 give the third and fourth posts, 103 and 104.
        assertEquals(listOf("103", "104"), ids(r.get("sorting" to "asc", "skip" to "2", "limit" to "2")))
    }

    @Test fun offlineQueryRules() {
        val r = repo()
        // One online fetch caches the posts before going offline.
        r.get()
        network(false)
        // Values of one filter are OR'd, filters AND'ed; the count is all matches, not the page's.
        val travelTips = arrayOf("filter[category]" to "Travel, Technology", "filter[post_tag]" to "tips")
        // Travel or Technology, and also tagged tips, match only 106 and 103.
        assertEquals(listOf("106", "103"), ids(r.get(*travelTips)))
        val firstOfTwo = r.get(*travelTips, "limit" to "1")
        // limit 1 keeps only 106, but the count stays at both matches, 2.
        assertEquals(listOf("106") to 2, ids(firstOfTwo) to firstOfTwo.postCount)
        assertEquals(listOf("101"), ids(r.get("filter[color]" to "Red", "filter[category]" to "News")))
        // With search too; a quote in the text stays inside the SQL string.
        val found = r.get("search" to "kotlin")
        assertEquals(listOf("102") to 1, ids(found) to found.postCount)
        // The quote neither breaks the query nor matches anything.
        assertEquals(emptyList<String>(), ids(r.get("search" to "it's")))
        // The first two under featured are 101 and 103, in either order.
        assertEquals(setOf("101", "103"), ids(r.get("sorting" to "featured")).take(2).toSet())
        assertEquals("106", ids(r.get("sorting" to "oldest")).first())
    }

    @Test fun listRemovesSelectedThenAll() {
        // Local bookmarks only; no user is logged in.
        data.saveBookmarkList(hashMapOf("101" to true, "102" to true, "103" to true), context)
        val home = home()
        home.click("Bookmarks")
        assertTrue(home.shows("Saved bookmarks"))
        home.click("Saved bookmarks")
        assertTrue(home.shows("101", "102", "103"))
        // Clicking an id selects that row for "Remove selected".
        home.click("101")
        home.click("Remove selected")
        assertTrue(waitUntil { data.getBookmarkList(context).keys == setOf("102", "103") && "101" !in home.texts() })
        home.click("Remove all")
        assertTrue(waitUntil { data.getBookmarkList(context).isEmpty() && "No bookmarks" in home.texts() })
    }

    /** Opens search from the title bar and searches [text] with the screen's own button. */
    private fun HomeActivity.search(text: String) {
        // Search opens only when no input field is shown, so a second search reuses the open
        // field.
        if (find(window.decorView) { it is EditText } == null) click("Search")
        assertTrue(waitUntil { find(window.decorView) { it is EditText } != null })
        val input = find(window.decorView) { it is EditText } as EditText
        input.setText(text)
        (input.parent as ViewGroup).getChildAt(1).performClick()
    }

    @Test fun searchWithAndWithoutMatches() {
        val home = home()
        home.search("coroutine")
        assertTrue(home.shows("Kotlin coroutines basics"))
        home.search("zebra")
        // A search with no match shows "No results" and drops the earlier result.
        assertTrue(waitUntil { home.texts().let { "No results" in it && "Kotlin coroutines basics" !in it } })
    }

    /** A post bookmarked on its detail screen is in the Bookmarks tab; removed there, it is gone. */
    @Test fun bookmarkOnDetailScreen() {
        // Logged in with no bookmarks, so post 102 can only come from the click below.
        val auth = login()
        val home = home()
        home.search("coroutine")
        assertTrue(home.shows("Kotlin coroutines basics"))
        home.click("Kotlin coroutines basics")
        assertTrue(home.shows("Bookmark"))
        home.click("Bookmark")
        // While logged in, the bookmark goes to the server and the local map stays empty.
        assertTrue(waitUntil { serverMarks(auth) == listOf("102") && data.getBookmarkList(context).isEmpty() })
        home.click("Bookmarks")
        assertTrue(home.shows("Kotlin coroutines basics"))
        home.click("Remove")
        // Removing it in the tab deletes it on the server and takes it off the screen.
        assertTrue(waitUntil { serverMarks(auth).isEmpty() && "Kotlin coroutines basics" !in home.texts() })
    }
}
