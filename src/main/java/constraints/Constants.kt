/*
 * Holds one fixed tag string for constraint worker code.
 */
package constraints

object Constants {
    const val TAG = "ConstraintWorker"
}
