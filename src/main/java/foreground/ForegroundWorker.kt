/*
 * Pairs a WorkerHost's cancellable state with a worker that yields its foreground info as a
 * PendingFuture.
 */
package foreground

import pending.PendingFuture
import runner.WorkerHost

/** A host whose [worker] can run in the foreground. */
class ForegroundWorker(val worker: Worker) : WorkerHost() {
    fun interface Worker {
        fun getForegroundInfoAsync(): PendingFuture
    }
}
