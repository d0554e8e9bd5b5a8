/*
 * A global, unsynchronized map from context name to registered work.
 */
package registry

object Registry {
    /** The work registered under each context name. */
    val cache = HashMap<String, Runnable>()
}
