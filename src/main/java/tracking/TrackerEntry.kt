/*
 * state stays null until a TrackerState is assigned.
 */
package tracking

/** An entry whose [callback] runs when it is given a state or dispatched. */
class TrackerEntry(val callback: Runnable) {
    var state: TrackerState? = null
}
