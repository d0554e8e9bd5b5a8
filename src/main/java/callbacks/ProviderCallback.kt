/*
 * Receives the Provider that a LazyProvider hands to its waiting callback.
 */
package callbacks

import inject.Provider

fun interface ProviderCallback {
    fun handle(provider: Provider)
}
