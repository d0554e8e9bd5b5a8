/*
 * Wraps an optional cause so that a failure can be stored as a plain result value.
 */
package failures

class FailureResult(val cause: Throwable? = null)
