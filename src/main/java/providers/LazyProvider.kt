/*
 * provider starts as the shared UNSET sentinel rather than null; callback may later be set to
 * null.
 */
package providers

import callbacks.ProviderCallback

/** Holds a provider given once, and the callback that waits for it. */
class LazyProvider(callback: ProviderCallback) {
    var callback: ProviderCallback? = callback
    var provider: Any? = UNSET

    companion object {
        val UNSET = Any()
    }
}
