/*
 * A one-method source of a task's outcome, which it either returns or throws.
 */
package holders

/** Holds a task's result; [getResult] throws when the task failed. */
fun interface TaskHolder {
    fun getResult(): Any?
}
