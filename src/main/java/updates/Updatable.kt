/*
 * Each element keeps its key and a pending value that starts null.
 */
package updates

/** An element that takes a new value under its [key]; the library's caller implements it. */
abstract class Updatable(val key: Any?) {
    var pending: Any? = null

    abstract fun update(key: Any?, value: Any?)
}
