/*
 * Keeps events in a lock-free deque that many threads can use at once.
 */
package tracking

import events.Event
import java.util.concurrent.ConcurrentLinkedDeque

class EventQueue {
    val events = ConcurrentLinkedDeque<Event>()
}
