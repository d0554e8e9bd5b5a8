/*
 * Takes one value of type T, and a lambda can implement it.
 */
package consumers

fun interface Consumer<T> {
    fun accept(value: T)
}
