/*
 * Every way to complete it goes through CompletableFuture's complete or completeExceptionally, so
 * only the first completion counts.
 */
package pending

import failures.FailureResult
import java.util.concurrent.CompletableFuture

/** A future whose value is set directly, by a failure, or by following another future. */
open class PendingFuture : CompletableFuture<Any?>() {
    /** Completes this future as [future] completes, with its value or its failure. */
    fun setFuture(future: PendingFuture) {
        future.whenComplete { value, failure ->
            if (failure != null) completeExceptionally(failure) else complete(value)
        }
    }

    /**
     * The failure becomes the normal value, so isCompletedExceptionally stays false and get
     * returns it.
     */
    fun setFailure(failure: FailureResult) {
        complete(failure)
    }
}
