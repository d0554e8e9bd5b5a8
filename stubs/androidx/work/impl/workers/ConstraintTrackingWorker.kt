// Stand-in for WorkManager's constraint-tracking worker: WorkManager is not served here, and the code
// uses its obfuscated fields. Only those fields are kept.
package androidx.work.impl.workers

import pending.PendingFuture

/**
 * Unlike WorkManager's worker, it takes no Context or parameters.
 */
class ConstraintTrackingWorker {
    /** The lock. */
    @JvmField
    val g = Any()

    /** Whether the constraints are unmet. */
    @JvmField
    @Volatile
    var h = false

    /** The result. */
    @JvmField
    val i = PendingFuture()
}
