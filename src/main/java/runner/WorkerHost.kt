/*
 * state starts null, and as a StateFlow it can be read from any thread.
 */
package runner

import kotlinx.coroutines.flow.MutableStateFlow

/** Hosts a worker; a caller cancels it by setting [state] to a CancelledState. */
open class WorkerHost {
    val state = MutableStateFlow<Any?>(null)
}
