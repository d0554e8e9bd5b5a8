/*
 * Its sets and map are unsynchronized; dispatch only runs the entry's callback and changes none of
 * them.
 */
package tracking

/** Tracks entries from pending to ready, and each by its state's key. */
class TrackerRegistry {
    val pending = HashSet<TrackerEntry>()
    val ready = HashSet<TrackerEntry>()
    val entriesByKey = HashMap<Any?, TrackerEntry>()

    fun dispatch(entry: TrackerEntry) {
        entry.callback.run()
    }
}
