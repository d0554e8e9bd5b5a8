/*
 * The updater needs value as a plain volatile field; any non-null value counts as finished.
 */
package threads

import tracking.TrackedFuture

/** A future whose [value] is set once, through ResultUtil.STATE_UPDATER. */
class TaskFuture : TrackedFuture {
    @Volatile
    @JvmField
    var value: Any? = null

    override fun isFinished() = value != null
}
