/*
 * Registers back callbacks on an activity's OnBackInvokedDispatcher at default priority, which
 * needs API level 33 or later.
 */
package navigation

import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.y_2

object ObserverHelper {
    /** Registers [observer] so that [activity]'s back invocations reach it. */
    fun addObserverForBackInvoker(activity: y_2, observer: BackDispatcher) {
        activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, observer)
    }
}
