/*
 * Bundles a ready callback, an optional ResultFuture and a key, which key returns unchanged.
 */
package tracking

import futures.ResultFuture

/** A state for a tracker entry, with the key it is tracked under. */
class TrackerState(val onReady: Runnable, val resultFuture: ResultFuture?, private val trackedKey: Any?) {
    fun key(): Any? = trackedKey
}
