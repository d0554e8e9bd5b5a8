package navigation

import android.window.OnBackInvokedCallback

/** Receives back invocations; the library's caller implements it. */
fun interface BackDispatcher : OnBackInvokedCallback
