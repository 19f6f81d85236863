/*
 * Builds its whole layout in code and keeps a stack list in step with the fragments in the
 * container. selectTab, addFragment and removeFragment each change that list and commit one
 * transaction, then set the title bar's left button and the bottom bar. The system back press goes
 * to BackPressHandler, while handleBackNavigation walks the stack. Connectivity callbacks move to
 * the UI thread: a lost network shows one network dialog, and a returning network dismisses it and
 * tells the top screen. The OneSignal click listener and the network callback are registered in
 * onCreate and removed in onDestroy.
 */
package MARKETPLACEVENDORS.apk.ui.activities

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.models.NotificationHandler
import activity.HomeActivityActions
import activity.HomeActivityCallback
import activity.HomeViewModelFactoryProvider
import activity.NotificationClickHandler
import activity.WindowInsetsListener
import activity.requestLocationPermission
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.account.BookmarksFragment
import app.account.ChatFragment
import app.account.DetailFragment
import app.account.LoginFragment
import app.account.PagesFragment
import app.account.ProfileFragment
import app.account.SearchFragment
import app.account.SettingsFragment
import app.core.BackPressHandler
import app.core.BaseFragment
import app.core.NetworkDialogFragment
import app.core.ResultHandler
import com.appmysite.baselibrary.floatingIcon.AMSFloatingView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.appmysite.baselibrary.utils.NetworkViewModel
import com.appmysite.baselibrary.viewFragment.OnSubFragmentVisibleListener
import com.onesignal.OneSignal
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import viewmodel.HomeViewModel

/**
 * The home screen: a title bar, the fragment container, a bottom bar of tabs and the floating
 * all-apps button. Screens opened over a tab stack up in the container; back removes the top one,
 * then returns to tab 0, then leaves.
 */
class HomeActivity : FragmentActivity() {
    /**
     * Created on first access: HomeActivityActions kinds 2 and 3 supply the store and extras, and
     * HomeViewModelFactoryProvider supplies the factory. The casts are unchecked, so a type
     * mismatch only appears at that access.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: HomeViewModel by ViewModelLazy(
        HomeViewModel::class,
        HomeActivityActions(this, 2) as () -> ViewModelStore,
        HomeViewModelFactoryProvider(this) as () -> ViewModelProvider.Factory,
        HomeActivityActions(this, 3) as () -> CreationExtras
    )

    lateinit var titleBar: AMSTitleBar
    lateinit var bottomBar: LinearLayout
    lateinit var allAps: AMSFloatingView
    /**
     * Written only by selectTab, and used as the index into tabs for the title.
     */
    var currentTab = 0
        private set

    /**
     * The same id names the FrameLayout, is the target of every add, and filters the fragments
     * that rebuild the stack after recreation.
     */
    private val containerId = com.appmysite.baselibrary.R.id.containerHome
    /**
     * The order matches selectTab's when: 0 Home, 1 Bookmarks, 2 Profile, 3 Settings.
     */
    private val tabs = listOf("Home", "Bookmarks", "Profile", "Settings")

    /** The container's fragments, bottom first: the tab's screen, then those opened over it. */
    private val stack = ArrayList<Fragment>()
    /**
     * Held in a field so onDestroy removes the same instance it added.
     */
    private val clickHandler = NotificationClickHandler(this)

    /**
     * ConnectivityManager calls these off the main thread, so both move to it before touching
     * fragments.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = runOnUiThread { onNetworkAvailable() }
        override fun onLost(network: Network) = runOnUiThread { onNetworkLost() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar = AMSTitleBar(this)
        titleBar.addView(Button(this).apply {
            text = "Chat"
            setOnClickListener { HomeActivityActions(this@HomeActivity, 1)() }
        })
        titleBar.addView(Button(this).apply {
            text = "Search"
            setOnClickListener { addFragment(SearchFragment()) }
        })
        bottomBar = LinearLayout(this)
        // Width 0 with weight 1 gives each tab an equal share of the bar, and each button captures
        // its own index.
        tabs.forEachIndexed { index, name ->
            bottomBar.addView(Button(this).apply {
                text = name
                setOnClickListener { selectTab(index) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.addView(titleBar)
        column.addView(FrameLayout(this).apply { id = containerId }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(bottomBar)
        allAps = AMSFloatingView(this)
        allAps.setOnClickListener { HomeActivityActions(this, 0)() }
        val root = FrameLayout(this)
        root.addView(column)
        // The margin is in pixels and lifts the button off the bottom edge.
        root.addView(allAps, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply { bottomMargin = 200 })
        setContentView(root)
        ViewCompat.setOnApplyWindowInsetsListener(root, WindowInsetsListener(Ref.IntRef(), 1))

        // Bound to this activity's lifecycle, so the dispatcher drops it on destroy.
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this, 1))
        // If a default network exists at registration, onAvailable fires right away, so the
        // dismissal path can run at start.
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(networkCallback)
        OneSignal.Notifications.addClickListener(clickHandler)
        lifecycleScope.launch {
            // This runs first, and the notification check waits until it returns.
            requestLocationPermission()
            if (!OneSignal.Notifications.permission) askPermissionEditor()
        }

        // After recreation the fragment manager restores the fragments itself, so only the stack
        // list is rebuilt, in the manager's order. currentTab is not saved and starts at 0 again.
        if (savedInstanceState == null) selectTab(0)
        else stack.addAll(supportFragmentManager.fragments.filter { it.id == containerId })
    }

    override fun onDestroy() {
        super.onDestroy()
        getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback)
        OneSignal.Notifications.removeClickListener(clickHandler)
    }

    /** Replaces everything in the container with tab [index]'s screen (FROM_BOTTOM true). */
    fun selectTab(index: Int) {
        // Removing the old stack and adding the new screen happen in one transaction. index should
        // be 0 to 3, since restoreNavigation reads tabs[index].
        val transaction = supportFragmentManager.beginTransaction()
        stack.forEach { transaction.remove(it) }
        stack.clear()
        val fragment = when (index) {
            0 -> PagesFragment()
            1 -> BookmarksFragment()
            2 -> ProfileFragment()
            else -> SettingsFragment()
        }
        fragment.arguments = Bundle().apply { putBoolean(API.FROM_BOTTOM, true) }
        stack.add(fragment)
        transaction.add(containerId, fragment).commit()
        // Set before restoreNavigation, which reads the title from it.
        currentTab = index
        restoreNavigation()
    }

    /** Opens [fragment] over the current screen, which is hidden meanwhile. Chat hides the bottom bar. */
    fun addFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hidden rather than removed, so the lower screen keeps its view and state for when the
        // top one goes.
        stack.lastOrNull()?.let { transaction.hide(it) }
        stack.add(fragment)
        transaction.add(containerId, fragment).commit()
        showTitleBar(AMSTitleBar.LeftButtonType.BACK, fragment)
        setBottomBarVisibility(if (fragment is ChatFragment) View.GONE else View.VISIBLE)
    }

    /** Removes [fragment] and shows the screen below it; removing the last one opens tab 0. */
    fun removeFragment(fragment: Fragment) {
        // A fragment that is not in the stack, such as one already removed by an earlier press,
        // leaves everything unchanged.
        if (!stack.remove(fragment)) return
        val transaction = supportFragmentManager.beginTransaction().remove(fragment)
        val top = stack.lastOrNull()
        // When the stack is now empty, the removal commits on its own and selectTab(0) opens a
        // fresh tab root in its own transaction.
        if (top == null) {
            transaction.commit()
            selectTab(0)
            return
        }
        transaction.show(top).commit()
        // Example: with the stack [Pages, Search, Detail], removing Detail leaves two, so BACK now
        // closes Search; removing Search leaves one, so the tab root's bar and title return.
        if (stack.size == 1) restoreNavigation() else showTitleBar(AMSTitleBar.LeftButtonType.BACK, top)
        // Only screens that implement OnSubFragmentVisibleListener are told they are showing
        // again.
        if (top.isAdded) (top as? OnSubFragmentVisibleListener)?.onVisibleAgain()
    }

    /** Ignored while the network dialog is shown. */
    fun handleBackNavigation() {
        // Read from the activity-scoped NetworkViewModel, the same instance fragments get through
        // ViewModelProvider on this activity.
        val networkState = ViewModelProvider(this)[NetworkViewModel::class.java].networkConnection.value
        if (networkState == NetworkDialogFragment.DIALOG_SHOWN) return
        // Example on tab 2 with one screen opened: the first back pops that screen, the second
        // goes to tab 0, and the third finishes.
        when {
            stack.size > 1 -> removeFragment(stack.last())
            currentTab != 0 -> selectTab(0)
            else -> finish()
        }
    }

    /** The title bar's left button: BACK closes [fragment], MENU opens the list of tabs. */
    fun showTitleBar(type: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        titleBar.setLeftButton(type)
        // The listener captures the type and fragment of this call and replaces any earlier
        // listener.
        titleBar.leftButtonListener = {
            if (type == AMSTitleBar.LeftButtonType.BACK) removeFragment(fragment) else openAllApps()
        }
    }

    /** The bottom bar's visibility. */
    fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
    }

    /** The bottom bar and the current tab's title, without a left button. */
    fun restoreNavigation() {
        setBottomBarVisibility(View.VISIBLE)
        titleBar.setTitle(tabs[currentTab])
        titleBar.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
    }

    /** After a login inside this activity: the login screen goes and tab 0 shows. */
    fun showHome(fragment: LoginFragment) {
        // Taken off the stack first, so selectTab(0) removes only the other screens.
        stack.remove(fragment)
        supportFragmentManager.beginTransaction().remove(fragment).commit()
        selectTab(0)
    }

    /** Lists the tabs; the chosen one opens. */
    fun openAllApps() {
        AlertDialog.Builder(this).setItems(tabs.toTypedArray()) { _, index -> selectTab(index) }.show()
    }

    fun updateFloatingView(view: View) {
        view.visibility = View.VISIBLE
    }

    /** A "post" or "page" payload opens that item; any other opens tab 0. */
    fun handleNotification(data: NotificationHandler) = runOnUiThread {
        // Posts and pages open over the current stack with their id and type, while any other type
        // goes to tab 0.
        if (data.type == "post" || data.type == "page") {
            addFragment(DetailFragment().apply {
                arguments = Bundle().apply {
                    putString("id", data.id)
                    putString("type", data.type)
                }
            })
        } else selectTab(0)
    }

    /** Result of the language screen: true switched, false failed, null nothing done. */
    fun onLanguageSwitchResult(success: Boolean?) = HomeActivityCallback(this, 4).invoke(success)

    /** True opens the system permission editor. */
    fun onPermissionEditorResult(open: Boolean) = HomeActivityCallback(this, 0).invoke(open)

    private fun askPermissionEditor() {
        AlertDialog.Builder(this)
            .setMessage("Notifications are off. Open the permission settings?")
            .setPositiveButton("Open") { _, _ -> onPermissionEditorResult(true) }
            .setNegativeButton("Not now") { _, _ -> HomeActivityCallback(this, 1).invoke("Notifications stay off") }
            .show()
    }

    private fun onNetworkLost() {
        if (supportFragmentManager.findFragmentByTag(NETWORK_TAG) == null) {
            // The tag check keeps a second dialog from stacking up when onLost repeats.
            NetworkDialogFragment().show(supportFragmentManager, NETWORK_TAG)
        }
    }

    /** Dismisses the network dialog and tells the current screen the network is back. */
    private fun onNetworkAvailable() {
        (supportFragmentManager.findFragmentByTag(NETWORK_TAG) as? DialogFragment)?.dismiss()
        (stack.lastOrNull() as? BaseFragment<*, *, *>)?.let { ResultHandler(it, 0).invoke(true) }
    }

    companion object {
        const val NETWORK_TAG = "network"
    }
}
