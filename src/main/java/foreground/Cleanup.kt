/*
 * A one-method hook, so a lambda can serve as the cleanup called once a task is over.
 */
package foreground

/** Runs after a task, whether it threw or not. */
fun interface Cleanup {
    fun cleanup()
}
