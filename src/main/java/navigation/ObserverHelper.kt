package navigation

import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.FragmentActivity

object ObserverHelper {
    /** Registers [observer] so that [activity]'s back invocations reach it. */
    fun addObserverForBackInvoker(activity: FragmentActivity, observer: BackDispatcher) {
        activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, observer)
    }
}
