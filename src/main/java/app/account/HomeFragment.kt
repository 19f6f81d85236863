package app.account

import activity.ActivityLambda
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref

/** Where the splash goes home: hides the splash's views and hands over to MainActivity's Compose main screen. */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val splash = parentFragmentManager.fragments.filterIsInstance<SplashFragment>().firstOrNull() ?: return
        ActivityLambda(splash, Ref.BooleanRef(), SplashCallback(splash, 0), 3).invoke(false)
    }
}
