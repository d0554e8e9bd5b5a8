/*
 * Success takes any value; error takes a code, an optional message and any details.
 */
package channel

/** The answer to a method call; the library's caller implements it. */
interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
