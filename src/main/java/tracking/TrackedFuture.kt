/*
 * Lets a tracker ask whether a future has finished.
 */
package tracking

interface TrackedFuture {
    fun isFinished(): Boolean
}
