// Stand-in for WorkManager's constraint-tracking worker: WorkManager is not served here. Only the
// fields that the code uses are kept.
package androidx.work.impl.workers

import pending.PendingFuture

class ConstraintTrackingWorker {
    @JvmField
    val lock = Any()

    @JvmField
    @Volatile
    var areConstraintsUnmet = false

    /** The result. */
    @JvmField
    val future = PendingFuture()
}
