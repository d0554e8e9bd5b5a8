/*
 * Gives TaskFuture's volatile value field an atomic compare-and-set, and a way to wake threads
 * that wait on that future's monitor.
 */
package resolvable

import threads.TaskFuture
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

object ResultUtil {
    /** Stands for a null result. */
    val NULL_VALUE = Any()

    val STATE_UPDATER: AtomicReferenceFieldUpdater<TaskFuture, Any?> =
        AtomicReferenceFieldUpdater.newUpdater(TaskFuture::class.java, Any::class.java, "value")

    /** Wakes the threads waiting on [target]'s monitor. */
    fun notifyWaiters(target: TaskFuture) {
        // notifyAll needs the monitor to be held, which this block supplies.
        synchronized(target) {
            (target as Object).notifyAll()
        }
    }
}
