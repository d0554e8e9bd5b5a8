/*
 * A one-method source of one value, which may be null.
 */
package inject

fun interface Provider {
    fun get(): Any?
}
