/*
 * Splits a finished piece of work's outcome into either a value or an exception.
 */
package completion

/** Reports how a piece of work ended; the library's caller implements it. */
interface Callback {
    fun onSuccess(result: Any?)

    fun onError(e: Exception)
}
