/*
 * delegate defaults to null, so a plain sink wraps nothing.
 */
package results

/** Receives a result; a wrapper hands it on to its [delegate]. */
interface ResultSink {
    val delegate: ResultSink?
        get() = null

    fun success(result: Any?)
}
