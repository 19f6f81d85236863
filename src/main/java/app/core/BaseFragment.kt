/*
 * Gives subclass fragments a shared lifecycle: onCreate registers a disabled back-press callback
 * and opens the database and network manager, then onCreateView inflates the binding through
 * inflateBinding, runs setupViews, and builds the view model with a ViewModelFactory2 over
 * createRepository. On a HomeActivity, onViewCreated ties whether the callback is enabled to the
 * activity's NetworkViewModel and schedules onFragmentReady after the view is posted. The callback
 * is removed in onPause, onDestroy and when hidden, and registered again in onResume and when
 * shown. The navigation helpers forward add, remove and title-bar requests to whichever host
 * activity type is present, printing and swallowing exceptions.
 */
package app.core

import base.BaseRepository
import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.base.AppDatabase
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.NetworkManager
import MARKETPLACEVENDORS.apk.network.RemoteDataSource
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import MARKETPLACEVENDORS.apk.ui.activities.HomeActivity
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.ChatFragment
import app.ads2.AppConfig
import app.ads2.AppHelper
import com.appmysite.baselibrary.language.AMSLanguageValue
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.appmysite.baselibrary.utils.NetworkViewModel
import com.appmysite.baselibrary.viewFragment.OnSubFragmentVisibleListener

/**
 * This class is used as base for creating new Fragments. Mostly used to avoid writing code frequently
 * and to make sure all fragment comes with proper back behaviour and proper ViewBinding inflation
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, R : BaseRepository> : Fragment(), OnSubFragmentVisibleListener  {

    /**
     * Assigned in onCreateView only after setupViews has run, so reading it inside setupViews
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: VM
    /**
     * Set before setupViews, so setupViews can use it; nothing in this class clears it when the
     * view is destroyed.
     */
    internal lateinit var binding: B
    /**
     * Both this and networkManager are assigned in onCreate, so they are ready before onCreateView
     * and every later callback.
     */
    internal lateinit var database: AppDatabase
    internal lateinit var networkManager: NetworkManager
    protected val remoteDataSource = RemoteDataSource()
    /**
     * In this class, only the network observer in onViewCreated ever enables it, so on hosts other
     * than HomeActivity it stays disabled unless a subclass sets isEnabled.
     */
    var backPressCallback : OnBackPressedCallback? = null
    protected val debugMode = AppConfig.debugMode

    protected val colorModel = AppConfig.colorModel
    internal var loaded = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created with enabled false, so the dispatcher passes back presses by until the network
        // observer turns it on.
        backPressCallback =
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }

      // Registered with this fragment as lifecycle owner; onResume and onHiddenChanged register
      // the same instance again after it is removed.
      requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback!!)

        database = AppDatabase.getDatabase(requireContext())
        networkManager = NetworkManager(requireContext())
    }

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B
    abstract fun getViewModelClass(): Class<VM>
    abstract fun createRepository(): R

    /**
     * Final, so subclasses shape the view only through inflateBinding, setupViews,
     * getViewModelClass and createRepository, in that order.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(inflater, container)
        setupViews()

        // createRepository runs on every view creation, but ViewModelProvider only calls the
        // factory when no view model of that class is stored for this fragment, so on a recreated
        // view the new repository goes unused.
        val factory = ViewModelFactory2(createRepository())
        viewModel = ViewModelProvider(this, factory).get(getViewModelClass())
        // Copies the window's left-to-right or right-to-left direction so the fragment's layout
        // mirrors the activity.
        binding.root.layoutDirection = requireActivity().window.decorView.layoutDirection
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().layoutDirection = requireActivity().window.decorView.layoutDirection
        AppHelper.logMessage("layout in Fragment - "+requireView().layoutDirection)
        Log.e("Class",this::class.java.name+" VIEW CREATED")
        // Only under a HomeActivity are the network observer and onFragmentReady wired, so on
        // other hosts this class never calls onFragmentReady.
        if (isAdded && requireActivity() is HomeActivity) {
            // Scoped to the activity, so every fragment in it observes the same networkConnection
            // state.
            val networkViewModel = ViewModelProvider(requireActivity()).get(NetworkViewModel::class.java)

                // Back handling is on for every state except DIALOG_SHOWN, so while the network
                // dialog is up presses go to other callbacks; the observer stops with the view
                // lifecycle.
                networkViewModel?.networkConnection?.observe(viewLifecycleOwner) { state ->
                backPressCallback?.isEnabled = state!=NetworkDialogFragment.DIALOG_SHOWN
            }
            // Posting defers onFragmentReady until the view's queued message runs, after the
            // current layout pass.
            view.post {
                onFragmentReady()
            }
        }
    }


    /**
     * Empty by default; subclasses override it to start work that needs the view attached.
     */
    open fun onFragmentReady() {

    }




    /**
     * Acts only while visible. With FROM_BOTTOM false it closes itself. With true it calls
     * HomeActivity.handleBackNavigation(), and if that throws it finishes the task through MainActivity. Without the
     * key it closes itself. Any exception, including a failed activity cast, is printed and
     * swallowed.
     */
    open fun handleBackPress(){
        val bundle_fragment = arguments
        try {
            // When not visible nothing happens, yet the enabled callback has still consumed the
            // press.
            if (isVisible) {
                val from_bottom : Boolean

                if(bundle_fragment!=null){
                    if(bundle_fragment.containsKey(API.FROM_BOTTOM)){
                        from_bottom = bundle_fragment.getBoolean(API.FROM_BOTTOM)
                        AppHelper.logMessage("Inside acitvity back base")
                        if (isAdded) {
                            if(!from_bottom)
                            {
                                AppHelper.logMessage("Inside acitvity back base 2")
                                closeSelf()
                            }else{
                                try {
                                    (requireActivity() as HomeActivity).handleBackNavigation()
                                }catch (e:Exception){
                                    (requireActivity() as MainActivity).finishAffinity()
                                }

                            }
                        }
                        // Returning here skips the closeSelf below, so a fragment carrying the key
                        // but no longer added does nothing.
                        return
                    }
                }
                closeSelf()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    open fun setupViews() {

    }

    /**
     * Acts only under a HomeActivity; on any other host it does nothing.
     */
    fun closeSelf(){
        if (isAdded){
            if(requireActivity() is HomeActivity){
                (requireActivity() as HomeActivity).removeFragment(this)
            }
        }
    }

    /**
     * These accessors throw UninitializedPropertyAccessException if called before onCreate or
     * onCreateView has assigned the field.
     */
    fun getViewModel() = viewModel
    fun getBinding() = binding
    fun getDatabase() = database

    /** The session flag LoginFragment stores. */
    protected fun isLoggedIn() = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        .getBoolean("isLoggedIn", false)

    /**
     * Looks up the settings' default_language among the available languages and stores the matched
     * name and title; returns the name, or an empty string when nothing matches or an exception
     * occurs before a match.
     */
    fun saveDefaultLanguage():String{
        var name:String?=""
        try {
            var languages = AMSLanguageValue().getAllLanguages()
            name=""
            var title = ""
            var default = APIData.getInstance().getSettingsData(requireContext())?.general1?.default_language
            if (default != null) {
                // Keeps the part before the first underscore, so "en_US" becomes "en".
                default = default.split("_")[0]
                // The loop never breaks, so when several languages match, the last one in the list
                // wins.
                languages?.forEach { customerLanguageModel ->
                    val labelArray = customerLanguageModel.code.split("-")
                    val labelName = labelArray[0]
                    val customerCode = customerLanguageModel.code.replace("-","")
                    // A longer value is compared against the code with hyphens removed, ignoring
                    // case: "ptbr" matches "pt-BR" through "ptBR". A two-letter value is compared
                    // as a prefix of the part before the first hyphen: "en" matches "en-GB".
                    if (default.length > 2) {
                        if (customerCode.equals(default, true)) {
                            name = customerLanguageModel.name
                            title = customerLanguageModel.title
                        }
                    } else {

                        if (labelName.startsWith(default, true)) {
                            name = customerLanguageModel.name
                            title = customerLanguageModel.title
                        }
                    }
                }
            }

            // Written only on a match, so any earlier stored defaults are kept when nothing
            // matches.
            if ((name?.length ?: 0) > 0) {
                requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",Context.MODE_PRIVATE).edit().putString("defLanguageName",name).apply()
                requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES",Context.MODE_PRIVATE).edit().putString("defLanguageTitle",title).apply()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        return name.toString()
    }

    fun getNetworkManager() = networkManager
    /**
     * Delegates to HomeActivity or AuthActivity when either is the host. Under MainActivity it
     * adds the fragment to the container with a back-stack entry. Under any other host nothing
     * happens.
     */
    fun addFragment(fragment: Fragment){
        try {
            if (isAdded) {
                AppHelper.logMessage("Inside add Fragment")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).addFragment(fragment)
                }else{
                    if (requireActivity() is MainActivity) {
                        val fragmentContainer = requireActivity() as MainActivity
                        val fragmentManager = fragmentContainer.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        transaction.add(
                            MARKETPLACEVENDORS.apk.R.id.container,
                            fragment
                        )
                        transaction.addToBackStack(null)
                        // commit throws once state is saved, so in that case the transaction is
                        // dropped and the fragment is not shown.
                        if (!fragmentManager.isStateSaved) {
                            transaction.commit()
                        }
                    } else {
                        if (requireActivity() is AuthActivity) {
                            (requireActivity() as AuthActivity).addFragment(
                                fragment
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a HomeActivity host removes anything; elsewhere the call does nothing.
     */
    fun removeFragment(fragment: Fragment){
        try {
            if (isAdded) {
                AppHelper.logMessage("Inside Remove")
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).removeFragment(fragment)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Only forwarded under a HomeActivity, which receives the requested left button type and the
     * fragment.
     */
    fun showTitleBar(leftButton: AMSTitleBar.LeftButtonType,fragment: Fragment){
        try {
            if (isAdded) {
                if (requireActivity() is HomeActivity) {
                    (requireActivity() as HomeActivity).showTitleBar(leftButton,fragment)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("AutoDispose")
    final override fun onDestroy() {
        super.onDestroy()
        Log.e(this::class.java.name,"DESTROYED")
        // Removing here as well detaches the callback even if the dispatcher still holds it.
        backPressCallback?.remove()
    }

    final override fun onDetach() {
        super.onDetach()
        Log.e(this::class.java.name,"DETACHED")
    }

    override fun onPause() {
        super.onPause()
        Log.e(this::class.java.name,"PAUSED")
        // Paired with the addCallback in onResume, so only a resumed fragment intercepts back
        // presses.
        backPressCallback?.remove()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            backPressCallback?.let {
                // A fragment shown again takes back handling again.
                requireActivity().onBackPressedDispatcher.addCallback(this, it)

            }
        }else{
            // A hidden fragment drops its callback so presses reach the fragment now shown.
            backPressCallback?.remove()
        }
    }
    override fun onResume() {
        super.onResume()
        Log.e(this::class.java.name,"RESUMED")
        backPressCallback?.let {
            requireActivity().onBackPressedDispatcher.addCallback(this, it)

        }
    }
    override fun onStart() {
        super.onStart()
        Log.e(this::class.java.name,"STARTED")
    }
    override fun onStop() {
        super.onStop()
        Log.e(this::class.java.name,"STOPPED")
    }


    /**
     * ChatFragment passes View.GONE to HomeActivity.setBottomBarVisibility and every other fragment passes
     * View.VISIBLE. Final, so subclasses cannot change this.
     */
    final override fun onVisibleAgain() {
        Log.d(this::class.java.name, "Visible-------------------------------")
        if(this is ChatFragment){
            if(requireActivity() is HomeActivity){
                (requireActivity() as HomeActivity).setBottomBarVisibility(View.GONE)
            }
        }else{
            if(requireActivity() is HomeActivity){
                (requireActivity() as HomeActivity).setBottomBarVisibility(View.VISIBLE)
            }
        }

    }
}
