/*
 * Fails a TaskFuture by atomically swapping a FailureResult in for null, and wakes its waiters
 * only if that swap succeeds.
 */
package futures

import failures.FailureResult
import resolvable.ResultUtil
import threads.TaskFuture

class ResultFuture(val target: TaskFuture) {
    /** Fails [target] with [e], unless it already has a value. */
    fun setException(e: Exception) {
        if (ResultUtil.STATE_UPDATER.compareAndSet(target, null, FailureResult(e))) {
            ResultUtil.notifyWaiters(target)
        }
    }
}
